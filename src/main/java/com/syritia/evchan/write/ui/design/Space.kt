/*
 * Spacing steps in dp: each sN is N units of 4dp, so s12 is 48dp.
 */
package com.syritia.evchan.write.ui.design

import androidx.compose.ui.unit.dp

/** 4dp spacing scale. */
object Space {
    val unit = 4.dp
    val s1 = 4.dp
    val s2 = 8.dp
    val s3 = 12.dp
    val s4 = 16.dp
    val s6 = 24.dp
    val s8 = 32.dp
    val s12 = 48.dp
    val s16 = 64.dp
}
