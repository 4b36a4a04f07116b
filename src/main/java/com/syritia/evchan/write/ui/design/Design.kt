package com.syritia.evchan.write.ui.design

import androidx.compose.runtime.Composable

/** Access the current design palette from [LocalPalette]. */
object Design {
    val colors: Palette
        /**
         * Reads through the composition local, so callers recompose when a different palette is
         * provided.
         */
        @Composable get() = LocalPalette.current
}
