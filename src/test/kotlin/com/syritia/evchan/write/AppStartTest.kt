package com.syritia.evchan.write

import android.Manifest
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start: MainActivity opens on the hub, as the launcher starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun opensOnTheHub() {
        compose.onNodeWithText("Евчан пише").assertExists()
        compose.onNodeWithText("Пиши буквички").assertExists()
        compose.onNodeWithContentDescription("За родители").assertExists()
        compose.onNodeWithContentDescription("Евчан", substring = true).assertExists()
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in
            shadowOf(compose.activity).lastRequestedPermission.requestedPermissions)
        val work = WorkManager.getInstance(compose.activity).getWorkInfosForUniqueWork("update-check").get()
        assertEquals(1, work.size)
        assertTrue(screenshot(compose, "hub").length() > 1000)
    }
}
