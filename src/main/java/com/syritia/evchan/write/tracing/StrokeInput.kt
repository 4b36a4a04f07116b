package com.syritia.evchan.write.tracing

import com.syritia.evchan.write.glyph.GlyphGeometry
import com.syritia.evchan.write.glyph.Point

/**
 * Collects the child's strokes on canvas: a point buffer for the stroke in
 * progress plus the list of finished strokes.
 *
 * Signals: [onChange] streams the drawing to the canvas; [revision] lets snapshot
 * consumers notice when the strokes changed.
 */
class StrokeInput(
    private val minDistance: Float,
    /** EMA weight for the newest point. */
    private val smoothing: Float = 0.6f,
) {
    /**
     * Bumped on every change, including a dropped short touch, so consumers can compare revisions
     * instead of stroke lists.
     */
    var revision = 0
        private set

    var onChange: (() -> Unit)? = null

    private val finished = ArrayList<List<Point>>()
    private var current: ArrayList<Point>? = null
    private var smoothed: Point? = null

    private fun changed() {
        revision++
        onChange?.invoke()
    }

    /** All strokes - finished plus the one in progress - as point lists. */
    val strokes: List<List<Point>>
        get() {
            val live = current
            // Returns copies, so callers keep a stable snapshot while drawing continues.
            return if (live == null) finished.toList()
            else finished + listOf(live.toList())
        }

    val finishedStrokes: List<List<Point>>
        get() = finished.toList()

    val isDrawing: Boolean get() = current != null

    val strokeCount: Int get() = finished.size + (if (current != null) 1 else 0)

    val isEmpty: Boolean get() = finished.isEmpty() && current == null

    /** Pen down: start a new stroke seeded with [point]. */
    fun down(point: Point) {
        current = arrayListOf(point)
        // Smoothing restarts at the pen-down point so the new stroke does not pull toward the
        // previous one.
        smoothed = point
        changed()
    }

    /**
     * Pen moved. Points are exponentially smoothed; smoothed points closer than
     * [minDistance] to the last kept point are dropped. Returns the smoothed
     * point when it changed the stroke, else null.
     */
    fun move(point: Point): Point? {
        val live = current ?: return null
        // Smoothing mixes the new point with the last smoothed one; with 0.6, moving from x 0 to x
        // 10 yields x 6.
        val prev = smoothed ?: point
        val p = Point(
            prev.x + (point.x - prev.x) * smoothing,
            prev.y + (point.y - prev.y) * smoothing,
        )
        // The smoothed state advances even when the point is dropped, so slow movement still
        // catches up.
        smoothed = p
        val last = live.last()
        // Distance is checked against the last kept point, not the last smoothed one, so tiny
        // steps add up until one passes minDistance.
        if (GlyphGeometry.dist(last, p) < minDistance) return null
        live.add(p)
        changed()
        return p
    }

    /**
     * Pen up. Returns the finished stroke, or null when the touch was too short
     * to call a stroke (under 2 kept points).
     */
    fun up(): List<Point>? {
        val live = current ?: return null
        current = null
        smoothed = null
        // A tap that kept only the seed point is discarded, but listeners still hear the change so
        // the canvas erases it.
        if (live.size < 2) {
            changed()
            return null
        }
        val stroke = live.toList()
        finished.add(stroke)
        changed()
        return stroke
    }

    /** Drop the stroke in progress. */
    fun cancel() {
        current = null
        smoothed = null
        changed()
    }

    /** Wipe everything. */
    fun clear() {
        finished.clear()
        current = null
        smoothed = null
        changed()
    }

    /** Undo: cancel the live stroke, else drop the last finished one. */
    fun undoLast() {
        // Undo first removes the live stroke; a finished stroke is removed only when nothing is
        // being drawn.
        if (current != null) {
            cancel()
        } else if (finished.isNotEmpty()) {
            finished.removeAt(finished.lastIndex)
            changed()
        }
    }
}
