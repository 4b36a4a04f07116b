package com.syritia.evchan.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MainActivityLabels {
    // Label of the button that leads back when a glyph no longer exists.
    val missingGlyphBackLabel: @Composable RowScope.() -> Unit = {
        Text("Този знак го няма вече. Назад към буквичките.")
    }
}
