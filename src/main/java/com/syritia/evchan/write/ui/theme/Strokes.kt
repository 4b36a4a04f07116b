/*
 * Stroke width tokens in dp, where detail's fractional 2.5dp sits between border and strong.
 */
package com.syritia.evchan.write.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Stroke widths. */
object Strokes {
    val border: Dp = 2.dp
    val detail: Dp = 2.5f.dp
    val strong: Dp = 3.dp
}
