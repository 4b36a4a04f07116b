/*
 * Hosts the whole Compose UI in one activity. It asks for notification permission on Android 13
 * and later, then reads the main view model's progress state to choose the light or dark theme and
 * palette. PisheApp reads `model.screen` to pick which screen to show, and it maps the back button
 * to the same model. A tap anywhere dismisses a star reward. `RewardHost` is drawn last, so it
 * covers the active screen. The voice follows the sound setting while the UI is shown and is
 * stopped whenever the activity pauses.
 */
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
import com.syritia.evchan.write.ui.design.DarkPalette
import com.syritia.evchan.write.ui.design.LightPalette
import com.syritia.evchan.write.ui.design.LocalPalette
import com.syritia.evchan.write.ui.theme.PisheTheme
import com.syritia.evchan.write.update.UpdateViewModel
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import com.syritia.evchan.write.data.Progress
import com.syritia.evchan.write.data.Reward
import com.syritia.evchan.write.ui.ParentScreen
import com.syritia.evchan.write.ui.PracticeScreen
import com.syritia.evchan.write.ui.WriteScreen
import com.syritia.evchan.write.ui.home.HubScreen
import com.syritia.evchan.write.ui.reward.RewardHost
import com.syritia.evchan.write.ui.rememberLayout
import com.syritia.evchan.write.ui.theme.Pishe

class MainActivity : ComponentActivity() {
    /**
     * Requests the notification permission; the result is ignored.
     */
    private val askNotifications =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From here the content draws behind the system bars, so PisheApp applies
        // `safeDrawingPadding` to keep its screens out of those insets.
        enableEdgeToEdge()
        // Android 13+ requires a runtime grant before the app can post
        // a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            askNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        setContent {
            // `viewModel()` scopes this instance to the activity, so the same model survives
            // recomposition and configuration changes and is what PisheApp receives.
            val vm: MainViewModel = viewModel()
            val progress by vm.progress.collectAsStateWithLifecycle()
            // The stored theme choice decides dark mode, with the system's dark setting passed in
            // as input; a progress change recomposes with the new value.
            val dark = progress.theme.isDark(isSystemInDarkTheme())

            PisheTheme(dark) {
                // Expose the named palette app-wide (UI components), while the
                // Material ColorScheme (above) continues to drive stock M3 widgets.
                CompositionLocalProvider(
                    LocalPalette provides if (dark) DarkPalette else LightPalette
                ) {
                    val updates: UpdateViewModel = viewModel()
                    // Check for updates on each foreground resume;
                    // stop the voice when leaving, so synth never outlives the UI.
                    LifecycleResumeEffect(Unit) {
                        // This runs on every resume, including the first one after creation.
                        updates.check(true)
                        // This runs on pause and also when the effect leaves composition, so a
                        // backgrounded app stops speaking.
                        onPauseOrDispose { vm.voice.stop() }
                    }
                    PisheApp(vm, updates, progress)
                }
            }
        }
    }
}

@Composable
fun PisheApp(
    model: MainViewModel,
    updates: UpdateViewModel,
    progress: Progress,
) {
    val layout = rememberLayout()

    // Keep the voice in step with the sound setting.
    LaunchedEffect(progress.soundOn) { model.voice.enabled = progress.soundOn }

    // Back is handled on every screen except home; there the system takes over.
    BackHandler(enabled = model.screen != Screen.Home) {
        // Parent closes through `closeParent` and Practice returns to Write. Write, Bubbles and
        // AbcBook fall to `goHome`. Home never gets here because the handler is disabled on it.
        when (model.screen) {
            is Screen.Parent   -> model.closeParent()
            is Screen.Practice -> model.openWrite()
            else               -> model.goHome()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Pishe.colors.background)
            .safeDrawingPadding()
            .pointerInput(Unit) {
                // Listening on the Initial pass sees each down before the child screens do.
                // Because the event is not consumed here, the same tap still reaches the screen
                // underneath.
                awaitEachGesture {
                    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                    // Only a `Stars` reward is dismissed by touch; any other reward kind stays
                    // until the model clears it.
                    if (model.reward is Reward.Stars) model.dismissReward()
                }
            },
    ) {
        // Bubbles and AbcBook currently render the same HubScreen as Home.
        when (val s = model.screen) {
            is Screen.Home       -> HubScreen(model, layout)
            is Screen.Write      -> WriteScreen(model, progress, layout)
            is Screen.Practice   -> {
                // A null target means this glyph id and level pair has nothing to trace. For
                // example, an id that was removed falls back to MissingGlyph, whose button reopens
                // Write.
                val target = model.target(s.glyphId, s.level)
                if (target == null) MissingGlyph { model.openWrite() }
                else PracticeScreen(model, target, progress, layout)
            }
            is Screen.Bubbles    -> HubScreen(model, layout)
            is Screen.AbcBook    -> HubScreen(model, layout)
            is Screen.Parent     -> ParentScreen(model, updates, progress, layout)
        }

        // The reward always paints over whatever screen is underneath.
        RewardHost(model, soundOn = progress.soundOn)
    }
}

/** Shown when a practice glyph id has no target; offers a way back. */
@Composable
private fun MissingGlyph(onBack: () -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The label text comes from `MainActivityLabels`, so this layout stays free of user-facing
        // strings.
        TextButton(onClick = onBack, content = MainActivityLabels.missingGlyphBackLabel)
    }
}
