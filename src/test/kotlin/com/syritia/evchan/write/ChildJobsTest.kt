package com.syritia.evchan.write

import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.test.core.app.ActivityScenario
import com.syritia.evchan.write.data.ProgressStore
import com.syritia.evchan.write.data.Reward
import kotlinx.coroutines.runBlocking
import com.syritia.evchan.write.data.ThemeMode
import com.syritia.evchan.write.glyph.GlyphGroup
import org.junit.Assert.assertNotEquals
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToneGenerator
import java.time.Duration
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.syritia.evchan.write.glyph.Glyph
import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.tracing.GlyphMapping
import com.syritia.evchan.write.tracing.Level
import com.syritia.evchan.write.ui.TRACE_CANVAS_TAG
import com.syritia.evchan.write.ui.practice.Praise
import com.syritia.evchan.write.voice.VoiceLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The child's jobs, run from MainActivity: taps and strokes on the screen, the phone's voice listening. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChildJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /** Progress is kept for the whole run: each job starts with sound on and letters slanted. */
    @Before fun settings() = runBlocking {
        ProgressStore(compose.activity).setSound(true)
        ProgressStore(compose.activity).setSlant(true)
        compose.waitUntil(3000) { vm.progress.value.soundOn && vm.progress.value.slantOn }
    }

    private val vm get() = compose.model
    private val tts by lazy { bulgarianVoice() }

    private fun glyph(char: String): Glyph = vm.glyphs.byChar(char)!!
    private fun tap(description: String) = compose.tapDescribed(description, substring = true)
    private fun said(vararg lines: VoiceLine) = lines.joinToString(" ") { it.text.trim().trimEnd('.') }
    private fun lastSaid() = spoken(tts).lastOrNull()

    /** From the hub to the practice screen of [char]. */
    private fun practise(char: String) {
        if (vm.screen == Screen.Home) compose.onNodeWithContentDescription("Пиши буквички").performClick()
        val g = glyph(char)
        compose.runOnUiThread { vm.openGroup(g.group) }
        tap("${g.name},")
        compose.waitForIdle()
    }

    /** The glyph's own strokes in glyph units, as the child is taught to write them. */
    private fun strokesOf(char: String): List<List<Point>> = target(char, Level.CONTOUR).ownInk

    /** Draws [strokes] (glyph units) on the practice canvas, one finger stroke each. */
    private fun draw(vararg strokes: List<Point>) {
        val canvas = compose.onNodeWithTag(TRACE_CANVAS_TAG)
        val size = canvas.fetchSemanticsNode().size
        val w = size.width.toFloat()
        val h = size.height.toFloat()
        val m = GlyphMapping.fit(vm.glyphs.metrics, w, h, minOf(w, h) * 0.05f, vm.slantDegrees)
        for (stroke in strokes) {
            canvas.performTouchInput {
                down(Offset(m.toCanvasX(stroke[0]), m.toCanvasY(stroke[0])))
                stroke.drop(1).forEach { moveTo(Offset(m.toCanvasX(it), m.toCanvasY(it))) }
                up()
            }
            compose.waitForIdle()
        }
    }

    private fun screen() = vm.screen

    /** Lets [ms] of the app's time pass. */
    private fun pass(ms: Long) { compose.mainClock.advanceTimeBy(ms); compose.waitForIdle() }

    /** The practice canvas as the child sees it, pixel by pixel. */
    private fun canvasPixels(): IntArray {
        val bounds = compose.onNodeWithTag(TRACE_CANVAS_TAG).fetchSemanticsNode().boundsInRoot
        val bmp = pixels(compose)
        return (bounds.top.toInt() until bounds.bottom.toInt() step 3).flatMap { y ->
            (bounds.left.toInt() until bounds.right.toInt() step 3).map { x -> bmp.getPixel(x, y) }
        }.toIntArray()
    }

    /** How many sampled pixels differ between two looks at the canvas. */
    private fun changed(a: IntArray, b: IntArray) = a.indices.count { a[it] != b[it] }

    /** The colour at the middle of Евчан's button: her frame for the mood she shows. */
    private fun evchanColor(): Int {
        val c = compose.onNodeWithContentDescription("Евчан", substring = true).fetchSemanticsNode().boundsInRoot.center
        return pixels(compose).getPixel(c.x.toInt(), c.y.toInt()) and 0xFFFFFF
    }

    /** Records stars as a finished level does, and waits until they are stored. */
    private fun record(char: String, level: Level, stars: Int) {
        val id = glyph(char).id
        compose.runOnUiThread { vm.recordStars(id, level, stars) }
        compose.waitUntil(3000) { vm.progress.value.starsOf(id, level) >= stars }
    }

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Test fun evchanSpeaks() {
        tts
        tap("Евчан")
        assertEquals(said(VoiceLine.touch_hub), lastSaid())
        compose.onNodeWithContentDescription("Пиши буквички").performClick()
        tap("Евчан")
        assertEquals(said(VoiceLine.touch_letters_small), lastSaid())
        practise("о")
        tap("Евчан")
        assertEquals(said(VoiceLine.prompt_this_is, VoiceLine.letter_o, VoiceLine.prompt_trace_inside), lastSaid())
        assertFalse(shadowOf(tts).isStopped)
        // The app pauses: she stops.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        assertTrue(shadowOf(tts).isStopped)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // Sound off silences her.
        compose.runOnUiThread { vm.setSound(false) }
        compose.waitUntil(3000) { !vm.progress.value.soundOn }
        val before = spoken(tts).size
        tap("Евчан")
        assertEquals(before, spoken(tts).size)
    }

    @Test fun aVoiceEngineThatFailsToStartLeavesHerQuiet() {
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.ERROR)
        tap("Евчан")
        assertFalse(vm.voice.isSpeaking)
    }

    @Test fun levelOneContour() {
        tts
        practise("п")
        val strokes = strokesOf("п")
        // Ink outside the corridor is dropped, and she says to stay inside.
        draw(strokes[0].map { Point(it.x - 25f, it.y) })
        assertEquals(said(VoiceLine.hint_stay_inside), lastSaid())
        // Her frame follows the mood of the line: encouraging.
        assertEquals(0xE65A8C, evchanColor())
        draw(strokes[0])
        assertEquals(said(VoiceLine.prompt_next_stroke), lastSaid())
        draw(strokes[1])
        assertTrue(lastSaid() in Praise.pool.map { said(it) })
        val id = glyph("п").id
        compose.waitUntil(3000) { vm.progress.value.starsOf(id, Level.CONTOUR) == 3 }
        compose.mainClock.advanceTimeBy(2600)
        assertEquals(Screen.Practice(id, Level.DOTTED), screen())
    }

    @Test fun writeGrid() {
        record("б", Level.CONTOUR, 2)
        compose.onNodeWithContentDescription("Пиши буквички").performClick()
        fun tiles() = compose.onAllNodes(hasContentDescription(" от 3 звезди", substring = true))
            .fetchSemanticsNodes().map { it.config[SemanticsProperties.ContentDescription].first() }
        for ((tab, group) in listOf("Малки букви" to GlyphGroup.LOWER_LETTERS,
            "Главни букви" to GlyphGroup.UPPER_LETTERS, "Цифри" to GlyphGroup.DIGITS)) {
            compose.onNodeWithText(tab).performClick()
            val shown = tiles()
            assertTrue(shown.size >= 8)
            assertEquals(vm.glyphs.group(group).take(shown.size).map { it.name }, shown.map { it.substringBefore(",") })
        }
        compose.onNodeWithText("Малки букви").performClick()
        assertTrue("малко б, 2 от 3 звезди" in tiles())
        compose.onNodeWithText("${vm.progress.value.totalStars} звездички досега").assertExists()
        tap("Назад")
        assertEquals(Screen.Home, screen())
    }

    @Test fun levelTwoDotted() {
        tts
        practise("т")
        record("т", Level.CONTOUR, 3)
        tap("Ниво 2")
        assertEquals(Level.DOTTED, (screen() as Screen.Practice).level)
        pass(4000)
        val clean = canvasPixels()
        val strokes = strokesOf("т")
        // Drawn backwards: undone, and its hint spoken.
        draw(strokes[0].reversed())
        assertTrue(lastSaid() in listOf(VoiceLine.hint_wrong_direction, VoiceLine.hint_start_top,
            VoiceLine.hint_start_bottom).map { said(it) })
        assertEquals(0, changed(clean, canvasPixels()))
        draw(strokes[0])
        assertEquals(said(VoiceLine.prompt_next_stroke), lastSaid())
        pass(4000)
        val before = canvasPixels()
        tap("Покажи ми")
        pass(1000)
        assertTrue(changed(before, canvasPixels()) > 0)
    }

    @Test fun levelThreeAlone() {
        tts
        practise("н")
        // Passed with one star each, so a good letter earns stars, not yet the "learned" celebration.
        record("н", Level.CONTOUR, 1)
        record("н", Level.DOTTED, 1)
        tap("Ниво 3")
        pass(2000)
        val id = glyph("н").id
        val attempts = vm.progress.value.attempts
        draw(*strokesOf("н").toTypedArray())
        pass(1500)
        compose.waitUntil(3000) { vm.progress.value.attempts > attempts }
        assertTrue(vm.progress.value.starsOf(id, Level.ALONE) > 0)
        assertTrue(lastSaid()!!.startsWith("Браво") || lastSaid() in Praise.pool.map { said(it) })
        // A scribble gets no stars: no praise, only a hint.
        tap("Изтрий")
        draw((0..40).map { Point(10f + 2f * it, 122f) })
        pass(1500)
        compose.waitUntil(3000) { vm.progress.value.attempts > attempts + 1 }
        assertTrue(lastSaid() in VoiceLine.entries.filter { it.name.startsWith("hint_") }.map { said(it) })
        // "Надникни" shows the ghost for a moment.
        tap("Изтрий")
        pass(500)
        val clean = canvasPixels()
        tap("Надникни")
        pass(400)
        assertTrue(changed(clean, canvasPixels()) > 0)
        pass(1500)
        assertEquals(0, changed(clean, canvasPixels()))
    }

    @Test fun practiceControls() {
        practise("9")
        // A level star stays locked until the level before is passed.
        compose.onNodeWithContentDescription("Ниво 2").assertIsNotEnabled()
        compose.onNodeWithContentDescription("Ниво 1").assertIsEnabled()
        tap("Напред")
        assertEquals(glyph("0").id, (screen() as Screen.Practice).glyphId)
        tap("Напред")
        assertEquals(glyph("1").id, (screen() as Screen.Practice).glyphId)
        // The slant setting tilts the canvas; off, the letters stand upright.
        pass(4000)
        val slanted = canvasPixels()
        compose.runOnUiThread { vm.setSlant(false) }
        compose.waitUntil(3000) { vm.slantDegrees == 0f }
        pass(4000)
        val upright = canvasPixels()
        assertTrue(changed(slanted, upright) > 0)
        // "Изтрий" clears the ink.
        val one = strokesOf("1")[0]
        draw(one.take(one.size / 4))
        pass(4000)
        tap("Изтрий")
        pass(4000)
        assertEquals(0, changed(upright, canvasPixels()))
    }

    @Test fun rewards() {
        practise("л")
        val tones = ShadowToneGenerator.getPlayedTones().size
        record("л", Level.CONTOUR, 3)
        assertTrue(vm.reward is Reward.Stars)
        pass(1000)
        assertEquals(tones + 3, ShadowToneGenerator.getPlayedTones().size)
        // A tap anywhere clears the star toast.
        compose.onNodeWithContentDescription("Ниво 1", substring = true).performClick()
        assertEquals(null, vm.reward)
        record("л", Level.DOTTED, 3)
        record("л", Level.ALONE, 3)
        assertEquals(Reward.GlyphLearned(glyph("л").id), vm.reward)
        pass(5000)
        compose.waitUntil(3000) { glyph("л").id in vm.progress.value.celebrated }
        record("л", Level.ALONE, 3)
        assertTrue(vm.reward is Reward.Stars)
        // Every digit learned: the section is done, once; sound off, no star sounds.
        compose.runOnUiThread { vm.setSound(false) }
        compose.waitUntil(3000) { !vm.progress.value.soundOn }
        val silent = ShadowToneGenerator.getPlayedTones().size
        val digits = vm.glyphs.group(GlyphGroup.DIGITS)
        for (g in digits) for (level in Level.entries) record(g.char, level, 3)
        assertEquals(Reward.SectionDone(GlyphGroup.DIGITS, digits.last().id), vm.reward)
        pass(7000)
        compose.waitUntil(3000) { "section:DIGITS" in vm.progress.value.celebrated }
        assertEquals(silent, ShadowToneGenerator.getPlayedTones().size)
        record(digits.last().char, Level.ALONE, 3)
        assertTrue(vm.reward is Reward.Stars)
    }

    @Test fun progressKept() {
        practise("м")
        val g = glyph("м")
        val attempts = vm.progress.value.attempts
        record("м", Level.CONTOUR, 2)
        record("м", Level.CONTOUR, 1)
        compose.runOnUiThread { vm.setTheme(ThemeMode.DARK) }
        compose.waitUntil(3000) { vm.progress.value.attempts == attempts + 2 && vm.progress.value.theme == ThemeMode.DARK }
        // A new activity with a new view model reads it all back.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val again = ViewModelProvider(activity)[MainViewModel::class.java]
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
                val p = again.progress.value
                assertEquals(2, p.starsOf(g.id, Level.CONTOUR))
                assertEquals(attempts + 2, p.attempts)
                assertEquals(g.id, p.lastGlyphId)
                assertEquals(Level.CONTOUR, p.lastLevel)
                assertEquals(ThemeMode.DARK, p.theme)
                assertEquals(Level.CONTOUR, again.suggestedLevel(g))
            }
        }
        record("м", Level.CONTOUR, 3)
        assertEquals(Level.DOTTED, vm.suggestedLevel(g))
        compose.runOnUiThread { vm.setTheme(ThemeMode.LIGHT) }
        compose.waitUntil(3000) { vm.progress.value.theme == ThemeMode.LIGHT }
    }

    @Test fun backGoesUpOneScreen() {
        practise("к")
        back()
        compose.waitForIdle()
        assertEquals(Screen.Write, screen())
        back()
        compose.waitForIdle()
        assertEquals(Screen.Home, screen())
    }
}
