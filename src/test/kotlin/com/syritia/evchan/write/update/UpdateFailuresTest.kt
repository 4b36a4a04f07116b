/*
 * Runs Updater and UpdateViewModel against a local UpdateServer and checks the Bulgarian text
 * shown for each outcome. Updater failures arrive as UpdateException, and their message is
 * compared exactly. The view model's check completes asynchronously, so the test polls busy and
 * then reads status and available.
 */
package com.syritia.evchan.write.update

import android.os.Looper
import com.syritia.evchan.write.BuildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** What the parent is told when the update fails, and when there is nothing newer. */
@RunWith(RobolectricTestRunner::class)
class UpdateFailuresTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test and closes the server after it, so every test
     * starts with an empty file map.
     */
    private val server = UpdateServer()

    @After fun stop() = server.close()

    @Test fun updaterReportsEachFailure() {
        val updater = Updater()
        // Requires block to throw UpdateException and returns its message, which must be non-null.
        fun message(block: () -> Unit) = assertThrows(UpdateException::class.java, block).message!!

        assertEquals("Сървърът за обновяване отговори с грешка 404.", message { updater.check(server.url("/none.json")) })
        server.files["/html.json"] = "<html>".toByteArray()
        assertEquals("Сървърът върна неразбираем отговор.", message { updater.check(server.url("/html.json")) })
        // Valid JSON without url, sha256 and the other fields that publish writes gives the same
        // message as a non-JSON body.
        server.files["/partial.json"] = """{"versionCode": 9, "versionName": "0.2"}""".toByteArray()
        assertEquals("Сървърът върна неразбираем отговор.", message { updater.check(server.url("/partial.json")) })

        // The newer version makes check return info. The sha256 given is not the one publish
        // computes from APK, so only download should fail.
        server.publish(BuildConfig.VERSION_CODE + 1L, sha256 = "0".repeat(64))
        val info = updater.check(BuildConfig.UPDATE_MANIFEST_URL)
        val dest = Updater.apkFile(app)
        assertEquals("Изтегленият файл е повреден.", message { updater.download(info, dest) { _, _ -> } })
        // After the failed download, neither the final file nor its .part companion may remain.
        assertFalse(dest.exists() || File(dest.path + ".part").exists())
    }

    @Test fun sameVersionHasNothingToInstall() {
        server.publish(BuildConfig.VERSION_CODE.toLong())
        val vm = UpdateViewModel(app)
        vm.check()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds. Each round idles the main looper so that results posted to
        // it are delivered.
        while (vm.busy && System.currentTimeMillis() < end) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("Няма нова версия.", vm.status)
        assertNull(vm.available)
    }
}
