package com.syritia.evchan.write

import android.app.Application
import androidx.work.Configuration

/**
 * Gives WorkManager its configuration on demand, so it is ready when UpdateViewModel schedules
 * the update worker, with or without androidx.startup's provider.
 */
class EvchanApplication : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
