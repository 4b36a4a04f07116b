/*
 * Fixed dimension tokens in one object, mostly Dp values, read directly as Sizes members.
 */
package com.syritia.evchan.write.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Fixed visual dimensions. */
object Sizes {
    val star: Dp = 14.dp
    val starSmall: Dp = 10.dp
    val starHeader: Dp = 22.dp
    val starTablet: Dp = 24.dp
    val speakerBubble: Dp = 44.dp
    val actionLarge: Dp = 72.dp
    val mascotPhone: Dp = 40.dp
    val mascotTablet: Dp = 52.dp
    val canvasPhone: Dp = 340.dp
    val canvasTablet: Dp = 520.dp
    /**
     * At 460dp this falls between canvasPhone (340dp) and canvasTablet (520dp).
     */
    val canvasLandscape: Dp = 460.dp
    val actionsLandscape: Dp = 300.dp
    val tabletRail: Dp = 112.dp
    val tabletSide: Dp = 224.dp
    val dialogMax: Dp = 448.dp
    /**
     * A unitless Float ratio rather than a Dp, so it must be multiplied by a measured height; for
     * example, 0.82 × 1000dp gives 820dp.
     */
    val sheetHeightFraction: Float = 0.82f
    val gridGap: Dp = 10.dp
    val progressBarWidth: Dp = 160.dp
    val progressBarHeight: Dp = 10.dp
    val starGap: Dp = 2.dp
    val actionIcon: Dp = 28.dp
    val levelDot: Dp = 6.dp
    val indicatorRadius: Dp = 4.dp
    val hairline: Dp = 1.dp
    /**
     * Shares 300dp with bubbleMax and actionsLandscape, but each is declared separately.
     */
    val controlsColumn: Dp = 300.dp
    val bubbleMax: Dp = 300.dp
    val fab: Dp = 76.dp
}
