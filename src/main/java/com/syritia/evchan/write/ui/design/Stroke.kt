package com.syritia.evchan.write.ui.design

import androidx.compose.ui.unit.dp

// =====================================================================================================================
// STROKE WIDTHS for the writing practice sheet.
// =====================================================================================================================

object Stroke {
    /** Reference grid line width. */
    val guide = 6.dp

    /** Reference ghost rail width. */
    val channel = 2.dp

    /** Width of the live writing corridor, independent of rail thickness. */
    val channelWidth = 44.dp

    /** Child's brush width. */
    val child = 14.dp

    /** Notebook hairline width. */
    val paperLine = 1.5.dp

    /** Selection frame width. */
    val selectFrame = 3.dp
}
