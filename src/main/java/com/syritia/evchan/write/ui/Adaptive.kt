/*
 * Turns the live window size into a Layout. It converts the container's pixel size to whole dp,
 * classifies the width into a Pane, and derives column counts, rail and dialog flags, and a capped
 * canvas height from it.
 */
package com.syritia.evchan.write.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp

/**
 * Derived from the live window size and orientation; recomputed only when
 * either of them changes.
 */
@Composable
fun rememberLayout(): Layout {
    val info = LocalWindowInfo.current
    val density = LocalDensity.current
    // Truncating toward zero keeps a 599.9dp-wide window at 599, so it stays compact.
    val widthDp = with(density) { info.containerSize.width.toDp().value.toInt() }
    val heightDp = with(density) { info.containerSize.height.toDp().value.toInt() }
    // A square window is treated as portrait.
    val landscape = widthDp > heightDp
    return remember(widthDp, heightDp, landscape) {
        val pane = when {
            widthDp < 600 -> Pane.COMPACT
            widthDp < 840 -> Pane.MEDIUM
            else -> Pane.EXPANDED
        }
        Layout(
            pane = pane,
            landscape = landscape,
            homeColumns = when (pane) {
                Pane.COMPACT -> if (landscape) 7 else 5
                Pane.MEDIUM -> if (landscape) 9 else 7
                Pane.EXPANDED -> if (landscape) 10 else 8
            },
            hubColumns = if (landscape) 4 else if (pane == Pane.COMPACT) 2 else 3,
            sideRail = pane == Pane.EXPANDED,
            sideBySide = pane == Pane.EXPANDED || landscape,
            canvasMaxHeight = minOf(
                (heightDp * if (landscape) 0.82f else 0.62f).dp,
                when (pane) {
                    // A portrait compact window 800dp tall gives 800 × 0.62 = 496dp, so this 420dp
                    // cap wins.
                    Pane.COMPACT -> 420.dp
                    Pane.MEDIUM -> 520.dp
                    Pane.EXPANDED -> 580.dp
                },
            ),
            parentAsDialog = pane != Pane.COMPACT,
        )
    }
}
