package com.syritia.evchan.write

import android.graphics.BitmapFactory
import android.graphics.Color
import android.speech.tts.TextToSpeech
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import com.syritia.evchan.write.data.ThemeMode
import com.syritia.evchan.write.glyph.GlyphGeometry
import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.tracing.Grader
import com.syritia.evchan.write.tracing.Level
import com.syritia.evchan.write.ui.theme.LightColors
import com.syritia.evchan.write.voice.VoiceLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTextToSpeech
import kotlin.math.sin

/** The parent screen's jobs, run from MainActivity as a parent would. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ParentJobTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private val vm get() = compose.model
    private val state get() = vm.progress.value
    private fun openParent() = compose.tapDescribed("За родители")
    private fun close() = compose.tapDescribed("Затвори")
    private fun back() = compose.waitForIdle().also { compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() } }
    private fun settle(done: () -> Boolean) = compose.waitUntil(5_000) { done() }
    private fun switch(i: Int) =
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch))[i].performClick()

    private fun darkBackground(name: String): Boolean {
        val shot = BitmapFactory.decodeFile(screenshot(compose, name).path)
        val px = shot.getPixel(4, shot.height / 2)
        return Color.red(px) + Color.green(px) + Color.blue(px) < 3 * 100
    }

    @Test fun strictnessIsStoredAndUsedByTheNextGrading() {
        val a = vm.glyphs.byChar("а")!!
        // The same slightly wobbly drawing of "а", graded as the app grades level 3.
        val drawing = GlyphGeometry.outline(a, vm.glyphs.metrics).strokes.map { s ->
            s.points.mapIndexed { i, p -> Point(p.x + 10f * sin(i * 0.7f), p.y + 5f) }
        }
        fun stars() = Grader(vm.target(a.id, Level.ALONE)!!).grade(drawing).stars
        openParent()
        compose.tap("лесно"); settle { state.profileKey == "easy" }
        val easy = stars()
        compose.tap("строго"); settle { state.profileKey == "strict" }
        assertTrue(stars() < easy)
    }

    @Test fun themeRestylesTheWholeAppWithoutRecreating() {
        val activity = compose.activity
        openParent()
        compose.tap("тъмна"); settle { state.theme == ThemeMode.DARK }
        assertTrue(darkBackground("parent-dark"))
        close()
        assertTrue(darkBackground("hub-dark"))
        openParent()
        compose.tap("като телефона"); settle { state.theme == ThemeMode.SYSTEM }
        assertTrue(!darkBackground("parent-system-light"))   // the device here is in light mode
        compose.tap("светла"); settle { state.theme == ThemeMode.LIGHT }
        assertSame(activity, compose.activity)
    }

    @Test fun theChosenSettingStandsOnItsEdge() {
        openParent()
        compose.tap("строго"); settle { state.profileKey == "strict" }
        val shot = pixels(compose)
        fun below(label: String) = compose.onNodeWithText(label).fetchSemanticsNode().boundsInRoot.let {
            shot.getPixel(it.center.x.toInt(), it.bottom.toInt() + 4) and 0xFFFFFF
        }
        val edge = LightColors.edge.toArgb() and 0xFFFFFF
        assertEquals(edge, below("строго"))
        assertNotEquals(edge, below("лесно"))
    }

    @Test fun slantAndSoundTogglesAreStoredAndTakeEffect() {
        val tts = bulgarianVoice()
        vm.setSlant(true); vm.setSound(true)
        settle { state.slantOn && state.soundOn }
        openParent()
        switch(0); switch(1)
        settle { !state.slantOn && !state.soundOn }
        assertEquals(0f, vm.slantDegrees)
        close()
        val said = spoken(tts).size
        compose.tapDescribed("Евчан", substring = true)
        compose.waitForIdle()
        assertEquals(said, spoken(tts).size)
    }

    @Test fun voiceStatusCountsTheLinesOfThePhonesVoice() {
        bulgarianVoice()
        openParent()
        compose.onNodeWithText("${VoiceLine.entries.size} реплики", substring = true).assertExists()
    }

    @Test fun voiceStatusWarnsWhenThePhoneHasNoBulgarianVoice() {
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        openParent()
        compose.onNodeWithText("няма български глас", substring = true).assertExists()
        screenshot(compose, "parent-no-voice")
    }

    @Test fun resetAsksFirstAndKeepsTheSettings() {
        vm.setProfile("normal"); vm.setSlant(false)   // settings away from their defaults
        vm.recordStars("cyr_a_lower", Level.CONTOUR, 2)
        settle { state.attempts > 0 && state.profileKey == "normal" && !state.slantOn }
        val settings = state.let { listOf(it.profileKey, it.soundOn, it.slantOn, it.theme) }
        openParent()
        compose.tap("Нулирай"); screenshot(compose, "parent-reset-ask")
        compose.tap("Откажи"); compose.waitForIdle()
        assertTrue(state.attempts > 0)
        compose.tap("Нулирай"); compose.tap("Да, нулирай")
        settle { state.attempts == 0 }
        val p = state
        assertTrue(p.stars.isEmpty())
        assertEquals(settings, listOf(p.profileKey, p.soundOn, p.slantOn, p.theme))
    }

    @Test fun closingReturnsToTheScreenItWasOpenedFrom() {
        compose.tapDescribed("Пиши буквички")
        openParent(); close()
        assertEquals(Screen.Write, vm.screen)
        openParent(); back()
        assertEquals(Screen.Write, vm.screen)
        back(); openParent(); back()
        assertEquals(Screen.Home, vm.screen)
    }
}
