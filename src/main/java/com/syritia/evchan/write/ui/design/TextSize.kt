package com.syritia.evchan.write.ui.design

import androidx.compose.ui.unit.sp
import com.syritia.evchan.write.ui.theme.ScriptStyles

/** Type scale. */
object TextSize {
    /**
     * Sizes climb from 13.sp for captions to 56.sp for the brand text.
     */
    val caption = 13.sp
    val body = 16.sp
    val title = 22.sp
    val display = 34.sp
    val brand = 56.sp
}

/** The hub's wordmark „Евчан пише“: the script family at the brand size. */
val brandStyle = ScriptStyles.title.copy(fontSize = TextSize.brand, lineHeight = TextSize.brand)
