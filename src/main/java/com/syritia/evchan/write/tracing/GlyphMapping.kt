package com.syritia.evchan.write.tracing

import com.syritia.evchan.write.glyph.GlyphMetrics
import com.syritia.evchan.write.glyph.Point

/**
 * Maps glyph units onto canvas pixels using the glyph's [metrics], a uniform [scale],
 * an offset, and, when [slantDegrees] != 0, a horizontal shear about the baseline.
 */
data class GlyphMapping(
    /** Metrics of the glyph band. */
    val metrics: GlyphMetrics,
    /** Uniform scale (output px per glyph unit). */
    val scale: Float,
    /** Canvas coordinates of the glyph-space origin. */
    val offsetX: Float,
    val offsetY: Float,
    /** Horizontal shear angle in degrees, positive = top leans right. 0 = upright. */
    val slantDegrees: Float,
) {
    /** tan(θ), pre-computed so toCanvasX and toGlyph share it. */
    private val slantTan: Float = kotlin.math.tan(slantDegrees * kotlin.math.PI.toFloat() / 180f)

    /** Horizontal shear offset at glyph y: (baseLine − pointY) × tan θ. */
    private fun shiftAt(pointY: Float): Float = (metrics.baseLine - pointY) * slantTan

    /** Map a glyph-unit point to the output-pixel x coordinate, including the shear. */
    fun toCanvasX(point: Point): Float = offsetX + (point.x + shiftAt(point.y)) * scale

    /** Map a glyph-unit point to the output-pixel y coordinate. */
    fun toCanvasY(point: Point): Float = offsetY + point.y * scale

    /** Map an output-pixel point back to a glyph-unit point (un-scale, then un-shear). */
    fun toGlyph(canvasX: Float, canvasY: Float): Point {
        // The y value is recovered first because the shear it must undo depends on y.
        val pointY: Float = (canvasY - offsetY) / scale
        val invertedShift: Float = (metrics.baseLine - pointY) * slantTan
        // This subtracts the same shift toCanvasX added, so toGlyph(toCanvasX(p), toCanvasY(p))
        // returns p up to float rounding.
        val pointX: Float = (canvasX - offsetX) / scale - invertedShift
        return Point(pointX, pointY)
    }

    /** A glyph length → output pixels (stroke width, dot radius). */
    fun toCanvasLength(length: Float): Float = length * scale

    companion object {
        /**
         * Fit a [metrics] band into [widthPx] × [heightPx] with [paddingPx] margins.
         * The scale is the largest that fits both the slanted width and the band height;
         * the result is centred in the surface. [slantDegrees] shears about the baseline.
         */
        fun fit(
            metrics: GlyphMetrics,
            widthPx: Float,
            heightPx: Float,
            paddingPx: Float = 0f,
            slantDegrees: Float = 0f,
        ): GlyphMapping {
            val slantTan: Float = kotlin.math.tan(slantDegrees * kotlin.math.PI.toFloat() / 180f)
            // Width including the extra horizontal shift the shear adds at the ascender:
            // (baseLine − ascender) · tan θ.
            val slantedWidth: Float = metrics.width + (metrics.baseLine - metrics.ascender) * slantTan
            // The floor of 1 keeps the scale positive when the padding eats the whole surface.
            val innerWidth: Float = (widthPx - 2f * paddingPx).coerceAtLeast(1f)
            val innerHeight: Float = (heightPx - 2f * paddingPx).coerceAtLeast(1f)
            // The smaller ratio wins so both the sheared width and the band height fit.
            val scale: Float = minOf(innerWidth / slantedWidth, innerHeight / metrics.height)
            val drawnWidth: Float = slantedWidth * scale
            val drawnHeight: Float = metrics.height * scale
            // Horizontal: centre the slanted width in the surface.
            val offsetX: Float = (widthPx - drawnWidth) / 2f
            // Vertical: centre the band, which starts at the ascender.
            val offsetY: Float = (heightPx - drawnHeight) / 2f - metrics.ascender * scale
            return GlyphMapping(
                metrics = metrics,
                scale = scale,
                offsetX = offsetX,
                offsetY = offsetY,
                slantDegrees = slantDegrees,
            )
        }
    }
}
