/*
 * Text styles that all use ScriptFamily, each pairing a FontSizes token with an explicit line
 * height in sp.
 */
package com.syritia.evchan.write.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

object ScriptStyles {
    val title =
        TextStyle(
            fontFamily = ScriptFamily,
            fontSize = FontSizes.xxxl,
            lineHeight = 30.sp,
        )

    /**
     * Holds the same values as title, declared as its own style.
     */
    val tab =
        TextStyle(
            fontFamily = ScriptFamily,
            fontSize = FontSizes.xxxl,
            lineHeight = 30.sp,
        )

    /**
     * Steps up to the xxxxl size with a 36sp line height, the same values letterHeader uses.
     */
    val tabTablet =
        TextStyle(
            fontFamily = ScriptFamily,
            fontSize = FontSizes.xxxxl,
            lineHeight = 36.sp,
        )

    val letterHeader =
        TextStyle(
            fontFamily = ScriptFamily,
            fontSize = FontSizes.xxxxl,
            lineHeight = 36.sp,
        )
}
