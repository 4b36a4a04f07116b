package com.syritia.evchan.write.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Design-system access. Read the current palette via [Pishe.colors].
 */
object Pishe {
    /**
     * The getter reads a composition local, so it only works inside composable code.
     */
    val colors: PisheColors
        @Composable @ReadOnlyComposable get() = LocalPisheColors.current
}
