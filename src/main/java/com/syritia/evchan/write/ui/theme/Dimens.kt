package com.syritia.evchan.write.ui.theme

import androidx.compose.ui.unit.dp

/** Spacing scale and touch targets. */
object Dimens {
    // spacing
    val sp1 = 4.dp
    val sp2 = 8.dp
    val sp3 = 12.dp
    val sp4 = 16.dp
    val sp5 = 24.dp
    val sp6 = 32.dp
    val sp7 = 48.dp

    // touch targets
    val touchMin = 64.dp
    /**
     * touchParent is deliberately smaller than touchMin: 48dp against 64dp for the main targets.
     */
    val touchParent = 48.dp
}
