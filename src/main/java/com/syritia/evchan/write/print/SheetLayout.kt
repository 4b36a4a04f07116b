package com.syritia.evchan.write.print

import com.syritia.evchan.write.glyph.GlyphMetrics
import com.syritia.evchan.write.print.SheetMetrics.CELL_RATIO
import com.syritia.evchan.write.print.SheetMetrics.FOOTER
import com.syritia.evchan.write.print.SheetMetrics.GAP
import com.syritia.evchan.write.print.SheetMetrics.GUIDE_BASE
import com.syritia.evchan.write.print.SheetMetrics.GUIDE_DESC
import com.syritia.evchan.write.print.SheetMetrics.GUIDE_TOP
import com.syritia.evchan.write.print.SheetMetrics.HEADER_BASELINE
import com.syritia.evchan.write.print.SheetMetrics.HEADER_FILL
import com.syritia.evchan.write.print.SheetMetrics.HEADER_RATIO
import com.syritia.evchan.write.print.SheetMetrics.HEADER_WIDTH_RATIO
import com.syritia.evchan.write.print.SheetMetrics.MARGIN
import com.syritia.evchan.write.print.SheetMetrics.REF_BOX_HEIGHT
import com.syritia.evchan.write.print.SheetMetrics.SCALE_DIV
import com.syritia.evchan.write.print.SheetMetrics.SLANT_SPACING
import kotlin.math.floor
import kotlin.math.tan

/**
 * Owns every measurement of one composed sheet, in millimetres.
 */
class SheetLayout(val pageWidthMm: Float, val pageHeightMm: Float, val rows: Int, val slantDegrees: Int, val metrics: GlyphMetrics) {

    val margin: Float = MARGIN
    val width: Float = pageWidthMm - 2f * margin
    val height: Float = pageHeightMm - 2f * margin

    /** The header takes a fifth of the usable height. */
    val headerHeight: Float = height * HEADER_RATIO

    /** The reference panel's letter box. */
    val boxHeight: Float = headerHeight - 4f
    val boxWidth: Float = headerHeight * HEADER_WIDTH_RATIO
    val rowsTop: Float = headerHeight + GAP

    /** The space left below the header, less the gap and the footer, split evenly. */
    val rowHeight: Float = (height - headerHeight - FOOTER - GAP) / rows

    /** reference units → mm. */
    val scale: Float = rowHeight / SCALE_DIV

    /** How many practice cells fit one row — at least one. */
    val cells: Int = maxOf(1, floor(width / (rowHeight * CELL_RATIO)).toInt())
    val cellWidth: Float = width / cells

    /**
     * Scales by the whole glyph height so the letter, not just its x-height, fits the box.
     */
    val headerScale: Float = boxHeight * HEADER_FILL / metrics.height
    val headerBase: Float = boxHeight * HEADER_BASELINE

    /** Scales marker geometry alongside the reference box. */
    val markerFactor: Float = boxHeight / REF_BOX_HEIGHT

    /** Top rule of row [row]'s ruled zone. */
    fun rowTop(row: Int): Float = rowsTop + row * rowHeight
    fun guideTop(row: Int): Float = rowTop(row) + rowHeight * GUIDE_TOP
    fun guideBase(row: Int): Float = rowTop(row) + rowHeight * GUIDE_BASE
    fun guideDesc(row: Int): Float = rowTop(row) + rowHeight * GUIDE_DESC
    /**
     * The mid line is measured up from the baseline by the glyph's own x-height rather than a
     * fixed row fraction, so it tracks the metrics.
     */
    fun guideMid(row: Int): Float = guideBase(row) - metrics.xHeight * scale

    /** Row [row]'s [cell]-th cell: centred on the cell, baseline on [guideBase]. */
    fun cellPlacement(row: Int, cell: Int): Placement = Placement(
        cx = (cell + 0.5f) * cellWidth,
        base = guideBase(row),
        scale = scale,
        slantDegrees = slantDegrees,
        metrics = metrics,
    )

    /** The reference panel's single box — no cell grid, just one letter filling it. */
    fun headerPlacement(): Placement = Placement(
        cx = boxWidth / 2f,
        base = headerBase,
        scale = headerScale,
        slantDegrees = slantDegrees,
        metrics = metrics,
    )

    /** X where each slant line starts across row [row]. */
    fun slantLineStarts(row: Int): List<Float> {
        val spacing = rowHeight * SLANT_SPACING
        val lean = slantLean(row)
        val starts = mutableListOf<Float>()
        // Starting one lean to the left means lines slanting right still cover the row's left edge
        // down to the descender line.
        var x = -lean
        // The 0.01 tolerance keeps a line that lands exactly on the right edge despite float
        // rounding.
        while (x < width + 0.01f) {
            starts.add(x)
            x += spacing
        }
        return starts
    }

    /**
     * The horizontal travel of a slant line from the top guide to the descender guide.
     */
    fun slantLean(row: Int): Float = (guideDesc(row) - guideTop(row)) *
        tan(Math.toRadians(slantDegrees.toDouble())).toFloat()

    companion object {
        fun forPagePoints(
            widthPt: Int,
            heightPt: Int,
            spec: SheetSpec,
            metrics: GlyphMetrics,
        ): SheetLayout = SheetLayout(
            pageWidthMm = Units.pointsToMm(widthPt),
            pageHeightMm = Units.pointsToMm(heightPt),
            rows = spec.rows,
            slantDegrees = spec.slant,
            metrics = metrics,
        )
    }
}
