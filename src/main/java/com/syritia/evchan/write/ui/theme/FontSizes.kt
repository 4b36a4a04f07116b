/*
 * Fixed text sizes from 10 to 72 in ascending order, given in sp so they follow the system font
 * scale.
 */
package com.syritia.evchan.write.ui.theme

import androidx.compose.ui.unit.sp

/**
 * Type scale.
 */
object FontSizes {
    val caption = 10.sp
    val smallLabel = 11.sp
    val xs = 12.sp
    val sm = 14.sp
    val reply = 15.sp
    val base = 16.sp
    val lg = 18.sp
    val xl = 20.sp
    val xxl = 24.sp
    val tile = 28.sp
    val xxxl = 30.sp
    val xxxxl = 36.sp
    val xxxxxl = 48.sp
    val huge = 72.sp
}
