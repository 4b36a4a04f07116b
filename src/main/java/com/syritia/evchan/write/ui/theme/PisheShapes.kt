/*
 * Shared corner shapes: uniform rounded rectangles from 4 to 36 dp, a circle, a bubble sharper
 * only at bottom-start, and a top-rounded sheet.
 */
package com.syritia.evchan.write.ui.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** Corner radii. */
object PisheShapes {
    val sm = RoundedCornerShape(10.dp)
    val md = RoundedCornerShape(16.dp)
    val lg = RoundedCornerShape(22.dp)
    val xl = RoundedCornerShape(28.dp)
    val xxl = RoundedCornerShape(36.dp)
    val full = CircleShape
    val indicator = RoundedCornerShape(4.dp)
    // asymmetric bubbles + sheet
    val bubble = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp, bottomEnd = 28.dp, bottomStart = 10.dp)
    /**
     * Bottom corners are left unspecified, so they default to 0 dp and stay square.
     */
    val sheetTop = RoundedCornerShape(topStart = 36.dp, topEnd = 36.dp)
}
