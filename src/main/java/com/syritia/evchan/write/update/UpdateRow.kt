/*
 * Renders an update settings row from the state held by UpdateViewModel and sends button taps back
 * to it as check or install calls. `available` and `ready` together decide whether the row offers
 * an install or a check. `busy`, `downloaded` and `total` drive a progress bar with a byte count,
 * and formatBytes turns those counts into short size labels.
 */
package com.syritia.evchan.write.update

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.syritia.evchan.write.ui.design.Design
import com.syritia.evchan.write.ui.theme.Dimens
import java.util.Locale

/**
 * "Update" row — version + "Check" button (becomes an "Install" button when
 * an update is available and ready), with release notes and download progress.
 */
@Composable
fun UpdateRow(vm: UpdateViewModel, modifier: Modifier = Modifier) {
    val colors = Design.colors
    val available = vm.available
    // An install is offered only when an update exists and the view model reports it ready. An
    // update that is still downloading keeps the check button.
    val installable = available != null && vm.ready
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Dimens.sp1),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.sp3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Обновяване",
                    color = colors.foreground,
                    style = MaterialTheme.typography.titleMedium,
                )
                // `installable` is true only when `available` is non-null, so the new version name
                // is read only when an update is present.
                Text(
                    text = if (installable) "Версия 0.1 · нова: ${available.versionName}"
                    else "Версия 0.1",
                    color = colors.mutedForeground,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (installable) {
                Button(
                    onClick = vm::install,
                    colors = ButtonDefaults.buttonColors(containerColor = colors.primary),
                ) {
                    Text("Инсталирай")
                }
            } else {
                // The button is disabled while busy, so a second check cannot start during a check
                // or download.
                TextButton(onClick = { vm.check() }, enabled = !vm.busy) {
                    Text("Провери")
                }
            }
        }
        // Release notes appear only in the installable state. Null or blank notes show nothing.
        available?.notes?.takeIf { installable && it.isNotBlank() }?.let { notes ->
            Text(
                text = notes,
                color = colors.mutedForeground,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The outcome of the last check the parent asked for ("Няма нова версия.", an error, …).
        vm.status?.let { status ->
            Text(
                text = status,
                color = colors.mutedForeground,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Progress appears only once at least one byte has arrived during a busy phase. This
        // avoids an empty bar before the download starts.
        if (vm.busy && vm.downloaded > 0) {
            // The value is clamped, so a reading of 1.2 draws as a full bar.
            LinearProgressIndicator(
                progress = { vm.progress.coerceIn(0f, 1f) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Dimens.sp1),
            )
            // When the total is 0 or unknown, only the downloaded amount is shown, for example
            // "512 KB".
            Text(
                text = formatBytes(vm.downloaded) +
                    if (vm.total > 0) " от ${formatBytes(vm.total)}" else "",
                color = colors.mutedForeground,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Sizes use 1024-based steps. 1023 gives "1023 B", 1536 gives "1 KB" because of truncating integer
 * division, and 1572864 gives "1.5 MB". Locale.ROOT keeps the decimal point as "." on every
 * device.
 */
fun formatBytes(bytes: Long): String = when {
    bytes < 1024 -> "$bytes B"
    bytes < 1024 * 1024 -> "${bytes / 1024} KB"
    else -> "%.1f MB".format(Locale.ROOT, bytes / 1024.0 / 1024.0)
}
