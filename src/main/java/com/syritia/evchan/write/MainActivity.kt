package com.syritia.evchan.write

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syritia.evchan.write.ui.design.darkPalette
import com.syritia.evchan.write.ui.design.lightPalette
import com.syritia.evchan.write.ui.design.localPalette
import com.syritia.evchan.write.ui.theme.PisheTheme
import com.syritia.evchan.write.update.UpdateViewModel

class MainActivity : ComponentActivity() {
    /**
     * Requests the notification permission; the result is ignored.
     */
    private val askNotifications =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Android 13+ requires a runtime grant before the app can post
        // a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            askNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        // Everything below recomposes from the progress flow, so a theme change in progress
        // restyles the whole app without recreating the activity.
        setContent {
            val vm: MainViewModel = viewModel()
            val progress by vm.progress.collectAsStateWithLifecycle()
            // The stored theme chooses dark or light; the system setting is passed in so it can be
            // followed when the stored choice defers to it.
            val dark = progress.theme.isDark(isSystemInDarkTheme())

            PisheTheme(dark) {
                // Expose the named palette app-wide (UI components), while the
                // Material ColorScheme (above) continues to drive stock M3 widgets.
                CompositionLocalProvider(
                    localPalette provides if (dark) darkPalette else lightPalette
                ) {
                    // Created inside setContent so the same instance is kept across recompositions
                    // and configuration changes.
                    val updates: UpdateViewModel = viewModel()
                    // Check for updates on each foreground resume;
                    // stop the voice when leaving, so synth never outlives the UI.
                    LifecycleResumeEffect(Unit) {
                        // This runs on every resume, not just the first launch, so returning from
                        // the background triggers another check.
                        updates.check(true)
                        // Stopping on pause as well as on dispose silences speech when the app
                        // goes to the background, not only when the screen is torn down.
                        onPauseOrDispose { vm.voice.stop() }
                    }
                    PisheApp(vm, updates, progress)
                }
            }
        }
    }
}
