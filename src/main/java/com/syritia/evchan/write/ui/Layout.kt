package com.syritia.evchan.write.ui

import androidx.compose.ui.unit.Dp

/**
 * The resolved adaptive layout for the current window.
 */
data class Layout(
    val pane: Pane,
    val landscape: Boolean,
    val homeColumns: Int,
    val hubColumns: Int,
    val sideRail: Boolean,
    val sideBySide: Boolean,
    val canvasMaxHeight: Dp,
    val parentAsDialog: Boolean,
) {
    /**
     * Only the compact pane is true here; medium and expanded both return false.
     */
    val isCompact get() = pane == Pane.COMPACT
}
