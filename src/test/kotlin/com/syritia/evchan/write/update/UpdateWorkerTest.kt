/*
 * Runs UpdateWorker's doWork directly through WorkManager's test builder against a local
 * UpdateServer. Posted notifications are read from Robolectric's NotificationManager shadow. Each
 * test either publishes a version relative to the build's own code or closes the server, then
 * checks the Result and the notifications.
 */
package com.syritia.evchan.write.update

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import com.syritia.evchan.write.BuildConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The background check: a notification when a newer version exists, nothing otherwise, a retry when offline. */
@RunWith(RobolectricTestRunner::class)
class UpdateWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = UpdateServer()

    @After fun stop() = server.close()

    private fun run(): Result = runBlocking { TestListenableWorkerBuilder<UpdateWorker>(app).build().doWork() }
    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test fun newerVersionIsAnnounced() {
        // The permission is granted before the run. The same-version test grants it as well, so
        // its silence comes from the version comparison.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        server.publish(BuildConfig.VERSION_CODE + 1L)
        assertEquals(Result.success(), run())
        // single() also requires exactly one notification. Its title carries versionName "0.2"
        // from the published manifest.
        assertEquals("Има нова версия: 0.2", posted().single().extras.getString(Notification.EXTRA_TITLE))
    }

    @Test fun sameVersionIsQuiet() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        server.publish(BuildConfig.VERSION_CODE.toLong())
        assertEquals(Result.success(), run())
        assertEquals(0, posted().size)
    }

    @Test fun serverDownRetries() {
        // Closing the server first leaves nothing listening on the port, and that must give retry
        // rather than failure.
        server.close()
        assertEquals(Result.retry(), run())
    }
}
