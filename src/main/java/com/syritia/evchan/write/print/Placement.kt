package com.syritia.evchan.write.print

import com.syritia.evchan.write.glyph.GlyphMetrics
import kotlin.math.tan

/**
 * Where one glyph sits on the sheet, and the mapping from reference units to sheet
 * coordinates, slant included.
 *
 * [base] is the sheet y of the glyph's baseline.
 */
class Placement(
    /** Sheet x of the glyph's horizontal centre. */
    val cx: Float,

    /** Sheet y of the glyph's baseline. */
    val base: Float,
    val scale: Float,
    val slantDegrees: Int,
    private val metrics: GlyphMetrics,
) {
    val tan: Float = tan(Math.toRadians(slantDegrees.toDouble())).toFloat()

    /** The slant pivots through the middle of the x-height band rather than the baseline. */
    val pivotY: Float = (metrics.xLine + metrics.baseLine) / 2f
    val pivotX: Float = metrics.width / 2f
    /**
     * Places the pivot on the sheet so that the reference baseline lands exactly on [base].
     */
    val pivotSheetY: Float = base - (metrics.baseLine - pivotY) * scale

    /** A direction [(dx, dy)] in reference units, slant applied, turned UNIT — for markers. */
    fun direction(dx: Float, dy: Float): Pair<Float, Float> {
        val x = scale * (dx - tan * dy)
        val y = scale * dy
        // A zero-length direction returns (0, 0) instead of dividing by zero.
        val n = kotlin.math.hypot(x, y).takeIf { it != 0f } ?: 1f
        return x / n to y / n
    }

    /** Reference (gx, gy) → the SAME point's position on the sheet. */
    fun x(gx: Float, gy: Float): Float = cx + scale * (gx - pivotX) - tan * scale * (gy - pivotY)
    /**
     * Slant is a pure horizontal shear, so y depends only on gy.
     */
    fun y(gy: Float): Float = pivotSheetY + scale * (gy - pivotY)
}
