/*
 * Corner radii in dp; the theme maps sm through xl onto Material3 shape slots.
 */
package com.syritia.evchan.write.ui.design

import androidx.compose.ui.unit.dp

/** Corner radii. */
object Radius {
    val xs = 3.dp
    val sm = 10.dp
    val md = 16.dp
    val lg = 24.dp
    val xl = 32.dp
    val xxl = 44.dp
    val xxxl = 60.dp
    val full = 9999.dp
}
