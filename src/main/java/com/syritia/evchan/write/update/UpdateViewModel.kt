package com.syritia.evchan.write.update

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import com.syritia.evchan.write.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Checks for a new build of the pishe APK and, when found, downloads it in
 * the background. Checks and downloads run in [AppScope].
 */
class UpdateViewModel(app: Application) : AndroidViewModel(app) {

    private val updater = Updater()
    private var lastCheck = 0L

    var available by mutableStateOf<UpdateInfo?>(null)
        private set
    var busy by mutableStateOf(false)
        private set
    var status by mutableStateOf<String?>(null)
        private set
    /** Bytes downloaded so far. */
    var downloaded by mutableLongStateOf(0L)
        private set
    /** Total size of the download in bytes, 0 if unknown. */
    var total by mutableLongStateOf(0L)
        private set
    /** True once the APK has been fully downloaded and is ready to install. */
    var ready by mutableStateOf(false)
        private set

    /** Download progress 0..1, or 0 while the total size is unknown. */
    val progress: Float
        get() = if (total > 0L) downloaded.toFloat() / total else 0f

    init {
        // Schedule the background update worker through Startup.once.
        Startup.once { UpdateWorker.schedule(getApplication()) }
    }

    /** Check for an update. [auto] checks are throttled and stay quiet. */
    fun check(auto: Boolean = false) {
        val url = BuildConfig.UPDATE_MANIFEST_URL
        if (url.isBlank()) {
            if (!auto) status = "Този билд няма адрес за обновяване."
            return
        }
        // Only one check or download runs at a time; every path out of the coroutine resets busy
        // on the main thread.
        if (busy) return
        val now = System.currentTimeMillis()
        // Automatic checks run at most once every 30 seconds.
        if (auto && now - lastCheck < 30_000L) return
        // The timestamp is updated for manual checks too, so a manual check also delays the next
        // automatic one by 30 seconds.
        lastCheck = now

        busy = true
        status = if (auto) null else "Проверявам…"
        // Work runs in AppScope rather than viewModelScope, so a check or download keeps going
        // after this view model is cleared.
        AppScope.launch {
            try {
                val info = updater.check(url)
                val installed = Updater.installedVersionCode(getApplication())
                // An equal or older version code counts as no update and clears any earlier banner
                // and ready flag.
                if (info.versionCode <= installed) {
                    withContext(Dispatchers.Main) {
                        available = null; ready = false
                        status = if (!auto) "Няма нова версия." else null
                        busy = false
                    }
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    available = info; status = "Тегли се…"; downloaded = 0L
                    total = info.sizeBytes ?: 0L
                }
                val dest = Updater.apkFile(getApplication())
                updater.download(info, dest) { read, size ->
                    downloaded = read
                    total = size
                }
                withContext(Dispatchers.Main) {
                    ready = true; status = "Готова за инсталиране."; busy = false
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // A failure leaves available and ready as they were and only reports the
                    // message; an automatic check stays quiet.
                    status = if (auto) null else e.message ?: "Обновяването не успя."
                    busy = false
                }
            }
        }
    }

    /** Launch the installer for the downloaded (or previously cached) APK. */
    fun install() {
        val file = Updater.apkFile(getApplication())
        // Install reads the file from disk, so it works even if ready was never set in this
        // session.
        if (!file.isFile) {
            status = "Файлът го няма — пусни проверката отново."
            ready = false
            return
        }
        updater.install(getApplication(), file)
    }

    /** Dismiss the banner without installing. */
    fun dismiss() {
        available = null; ready = false; status = null
    }
}
