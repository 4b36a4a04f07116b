package com.syritia.evchan.write.ui.evchan

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The sprite presentation variants. `headOnly` variants show the top of the same frame by keeping
 * the full aspect ratio and clipping to the box.
 */
enum class EvchanVariant(val size: Dp, val headOnly: Boolean) {
    /**
     * With headOnly false, the whole frame is fitted into a size × size square.
     */
    LARGE(132.dp, headOnly = false),
    /**
     * With headOnly true, the frame is drawn at 0.88 × size wide and cropped to the top part.
     */
    CORNER(56.dp, headOnly = true),
    FAB(64.dp, headOnly = true),
}
