/*
 * Holds fixed glyph font sizes in sp, so they scale with the user's font-size setting.
 */
package com.syritia.evchan.write.ui.design

import androidx.compose.ui.unit.sp

/**
 * Letter / glyph sizes (sp).
 */
object GlyphSize {
    val practice = 64.sp
    val tile = 44.sp
    val switch = 48.sp
    val celebrate = 170.sp
    val celebrateBig = 200.sp
}
