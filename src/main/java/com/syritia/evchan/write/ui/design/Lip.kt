package com.syritia.evchan.write.ui.design

import androidx.compose.ui.unit.dp

/** Clay depth lip, at rest and when pressed. */
object Lip {
    val rest = 7.dp
    /**
     * Pressed must stay below rest so the surface visibly sinks.
     */
    val pressed = 2.dp
}
