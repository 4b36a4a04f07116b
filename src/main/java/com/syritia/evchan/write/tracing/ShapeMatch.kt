package com.syritia.evchan.write.tracing

import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.glyph.Polyline
import com.syritia.evchan.write.glyph.Rect
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * Rasterized form comparison. The child's ink and the reference strokes are both
 * stamped onto the same 64×64 grid over a shared frame: [Match.iou] measures how
 * alike they are, [Match.strayShare] measures how much of the child's ink sits
 * outside the reference's corridor. This class only measures.
 */
internal object ShapeMatch {

    /**
     * Both grids are GRID×GRID cells, so IoU and stray share are measured at this fixed resolution
     * whatever the glyph size.
     */
    const val GRID = 64

    data class Match(val iou: Float, val strayShare: Float) {
        companion object {
            val NONE = Match(0f, 0f)
        }
    }

    /**
     * @param reference      reference strokes in glyph space
     * @param child          the child's traced strokes in the same space
     * @param bounds         glyph-space frame, grown to include the child's ink
     * @param brush          stamp diameter in glyph units
     * @param strayDistance  child ink within this distance of ANY reference
     *                       stroke stays on the page; beyond it counts as stray
     */
    fun compare(
        reference: List<Polyline>,
        child: List<Polyline>,
        bounds: Rect,
        brush: Float,
        strayDistance: Float,
    ): Match {
        // Empty input or a non-positive brush gives a zero match instead of dividing by empty
        // counts.
        if (reference.isEmpty() || child.isEmpty() || brush <= 0f) return Match.NONE

        var frame = bounds
        // Growing the frame over the child's ink keeps strokes drawn outside the glyph from being
        // clipped off the grid and missed as stray.
        for (stroke in child) frame = frame.union(stroke.bounds)
        // pad the frame by the brush and keep it from collapsing to zero size
        val left = frame.left - brush
        val top = frame.top - brush
        // A single dot or a straight line has zero width or height; the floor keeps cellW and
        // cellH above zero.
        val width = max(frame.width + brush * 2, 0.001f)
        val height = max(frame.height + brush * 2, 0.001f)
        // Cells may be non-square, e.g. a 10×40 frame gives 0.156×0.625 cells.
        val cellW = width / GRID
        val cellH = height / GRID

        val refGrid = rasterize(reference, left, top, cellW, cellH, brush)
        val childGrid = rasterize(child, left, top, cellW, cellH, brush)

        var inter = 0
        var union = 0
        var childCells = 0
        var strayCells = 0
        for (i in refGrid.indices) {
            if (refGrid[i] && childGrid[i]) inter++
            if (refGrid[i] || childGrid[i]) union++
            if (childGrid[i]) {
                childCells++
                val center = Point(
                    left + (i % GRID + 0.5f) * cellW,
                    top + (i / GRID + 0.5f) * cellH,
                )
                // A cell is stray only if its center is beyond strayDistance from every reference
                // stroke, so being near any one is enough.
                if (reference.all { it.nearestDistance(center) > strayDistance }) strayCells++
            }
        }
        // IoU is intersection over union of filled cells; both shares are 0 when their denominator
        // is 0.
        return Match(
            iou = if (union == 0) 0f else inter.toFloat() / union,
            strayShare = if (childCells == 0) 0f else strayCells.toFloat() / childCells,
        )
    }

    private fun rasterize(
        lines: List<Polyline>,
        left: Float,
        top: Float,
        cellW: Float,
        cellH: Float,
        brush: Float,
    ): BooleanArray {
        val grid = BooleanArray(GRID * GRID)
        val radius = brush / 2f
        // Sampling at half the smaller cell side keeps consecutive stamps from skipping a cell
        // along the line.
        val step = min(cellW, cellH) / 2f
        for (line in lines) {
            // At least two samples, so zero-length strokes still stamp their endpoints.
            val samples = max(2, ceil(line.length / step).toInt() + 1)
            for (p in line.resample(samples)) stamp(grid, p, left, top, cellW, cellH, radius)
        }
        return grid
    }

    private fun stamp(
        grid: BooleanArray,
        p: Point,
        left: Float,
        top: Float,
        cellW: Float,
        cellH: Float,
        radius: Float,
    ) {
        // The stamp box is clamped to the grid; points outside the frame fill only cells the brush
        // reaches.
        val x0 = max(0, floor((p.x - radius - left) / cellW).toInt())
        val x1 = min(GRID - 1, floor((p.x + radius - left) / cellW).toInt())
        val y0 = max(0, floor((p.y - radius - top) / cellH).toInt())
        val y1 = min(GRID - 1, floor((p.y + radius - top) / cellH).toInt())
        for (y in y0..y1) {
            val cy = top + (y + 0.5f) * cellH
            for (x in x0..x1) {
                val cx = left + (x + 0.5f) * cellW
                // Only cells whose center lies within the brush radius fill, making the stamp a
                // disc, not its bounding box.
                if (hypot(cx - p.x, cy - p.y) <= radius) {
                    grid[y * GRID + x] = true
                }
            }
        }
    }
}
