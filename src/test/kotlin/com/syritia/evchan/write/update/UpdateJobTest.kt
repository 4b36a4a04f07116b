package com.syritia.evchan.write.update

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import com.syritia.evchan.write.BuildConfig
import com.syritia.evchan.write.MainActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A parent checks for an update on the parent screen, the APK downloads, and "Инсталирай" opens the installer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class UpdateJobTest {
    /**
     * Reset before the rule starts the activity, so this test's view models get this test's
     * Application.
     */
    init { freshViewModelFactory() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private var server: UpdateServer? = null

    @After fun stop() { server?.close() }

    @Test fun checkDownloadsAndInstalls() {
        val updates = ViewModelProvider(compose.activity)[UpdateViewModel::class.java]
        compose.onNodeWithContentDescription("За родители").performClick()
        compose.waitUntil { !updates.busy } // the check on resume found no server
        // The server starts only after the check on resume, so that check failed and cannot race
        // the button's check.
        server = UpdateServer().apply { publish(BuildConfig.VERSION_CODE + 1L) }

        compose.onNodeWithText("Провери").performScrollTo().performClick()
        // The check and the download both run before the button appears, so allow up to 10 s.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Инсталирай").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(UpdateServer.NOTES).assertExists()
        // The whole 300-byte APK was counted and written unchanged.
        assertEquals(UpdateServer.APK.size.toLong(), updates.downloaded)
        assertArrayEquals(UpdateServer.APK, Updater.apkFile(compose.activity).readBytes())

        // Clear activities started earlier, so nextStartedActivity is the one the click starts.
        val app = shadowOf(compose.activity.application).apply { clearNextStartedActivities() }
        compose.onNodeWithText("Инсталирай").performClick()
        val intent = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // A FileProvider content URI: the provider authority, then the "updates" path name, then
        // the file name.
        assertEquals("content://com.syritia.evchan.write.fileprovider/updates/pishe.apk", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
    }
}

/**
 * AndroidViewModelFactory keeps the first Application it is given for the whole JVM; Robolectric makes a new
 * one per test, so a test after another app start would get view models holding a stale Application.
 */
fun freshViewModelFactory() {
    // The field is static, so set() takes null as its receiver. A null instance makes the next
    // lookup build a new factory.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
}
