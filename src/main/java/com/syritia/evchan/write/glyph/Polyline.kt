package com.syritia.evchan.write.glyph

import kotlin.math.ceil
import kotlin.math.hypot
import kotlin.math.max

/**
 * Полилиния — черта като поредица от точки.
 */
class Polyline(val points: List<Point>) {

    init {
        require(points.size >= 2) { "полилинията иска поне две точки" }
    }

    /** Дължина на дъгата. */
    val length: Float

    /**
     * Кумулативни дължини. `cumulative[i]` е дължината от началото до `points[i]`.
     * Позволява двоично търсене по дъговата координата.
     */
    private val cumulative: FloatArray =
        FloatArray(points.size).also { cum ->
            for (i in 1 until points.size) {
                // cumulative[0] stays 0 from FloatArray, so cumulative is non-decreasing. Repeated
                // points add zero-length steps.
                cum[i] = cum[i - 1] + GlyphGeometry.dist(points[i - 1], points[i])
            }
        }

    val bounds: Rect by lazy { Rect.of(points) }

    /**
     * This must come after `cumulative` is declared. Kotlin runs initializers in source order, and
     * the array is unset before its declaration.
     */
    init {
        length = cumulative.last()
    }

    val start: Point get() = points.first()
    val end: Point get() = points.last()

    /**
     * Точката на дъговата координата [at] от началото.
     */
    fun pointAtLength(at: Float): Point {
        val target = at.coerceIn(0f, length)
        var lo = 0
        var hi = points.lastIndex
        while (lo < hi) {
            val mid = (lo + hi) / 2
            // Finds the first index whose cumulative length is at least target. Example:
            // cumulative [0,3,7], target 5 gives lo = 2, which is segment 1→2.
            if (cumulative[mid] < target) lo = mid + 1 else hi = mid
        }
        // lo stays 0 only when target is 0, which is the start point.
        if (lo == 0) return points[0]
        val a = points[lo - 1]
        val b = points[lo]
        val segLen = cumulative[lo] - cumulative[lo - 1]
        // A zero-length segment from repeated points would otherwise divide by zero.
        if (segLen <= 0f) return b
        val t = (target - cumulative[lo - 1]) / segLen
        return Point(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t)
    }

    /** Точката на относителна дължина `t` от общата (0..1). */
    fun pointAt(t: Float): Point = pointAtLength(t.coerceIn(0f, 1f) * length)

    /**
     * Пробва полилинията на [count] равноотстоящи точки по дъгата.
     */
    fun resample(count: Int = 64): List<Point> {
        require(count >= 2) { "искат се поне две точки" }
        // Example: length 10 and count 3 give arc positions 0, 5 and 10. The first and last
        // samples are always the endpoints.
        return (0 until count).map { i -> pointAtLength(length * i / (count - 1).toFloat()) }
    }

    /**
     * Точки по дъгата, отдалечени една от друга на около [spacing].
     */
    fun checkpoints(spacing: Float): List<Point> {
        require(spacing > 0f)
        // Example: length 10 and spacing 3 give ceil(3.33)+1 = 5 points, which are really 2.5
        // apart. There are never fewer than 2 points.
        val n = max(2, ceil(length / spacing).toInt() + 1)
        return resample(n)
    }

    /**
     * Единичният вектор в посоката на чертане на първите [over] дъга.
     *
     * Посоката се оценява на участък, не между две съседни точки.
     */
    fun startDirection(over: Float = length * 0.2f): Point =
        directionBetween(0f, max(over, 0.001f))

    /**
     * Единичният вектор в посоката на чертане между две дъгови координати.
     */
    fun directionBetween(fromLength: Float, toLength: Float): Point {
        val a = pointAtLength(fromLength)
        val b = pointAtLength(toLength)
        val d = GlyphGeometry.dist(a, b)
        // When the span collapses, as on a zero-length line, the result is the zero vector, not a
        // unit vector. Callers must allow for this.
        if (d <= 1e-6f) return Point(0f, 0f)
        return Point((b.x - a.x) / d, (b.y - a.y) / d)
    }

    /**
     * Най-късото разстояние от точка до тази полилиния. Не до краен набор от точки,
     * а до сегментите.
     */
    fun nearestDistance(point: Point): Float {
        // There is always at least one segment because of the size check in init, so this never
        // returns MAX_VALUE.
        var best = Float.MAX_VALUE
        for (i in 1 until points.size) {
            val d = distanceToSegment(point, points[i - 1], points[i])
            if (d < best) {
                best = d
            }
        }
        return best
    }

    /** Връща най-близката дъгова позиция като относителен напредък 0..1. */
    fun nearestPosition(point: Point): Float {
        var best = Float.MAX_VALUE
        var bestSegment = 0
        for (i in 1 until points.size) {
            val d = distanceToSegment(point, points[i - 1], points[i])
            // Strict `<` keeps the earliest segment when distances tie.
            if (d < best) {
                best = d
                bestSegment = i
            }
        }
        if (length <= 0f) return 0f
        // This reports the cumulative length at the end of the nearest segment, not the projected
        // foot. Progress therefore advances in whole-segment steps.
        return (cumulative[bestSegment] / length).coerceIn(0f, 1f)
    }

    private fun distanceToSegment(p: Point, a: Point, b: Point): Float {
        val vx = b.x - a.x
        val vy = b.y - a.y
        val lenSq = vx * vx + vy * vy
        if (lenSq <= 1e-9f) return GlyphGeometry.dist(p, a)
        // t is the projection of p onto ab, clamped so the closest point stays on the segment. If
        // the projection falls before a, the distance is to a.
        val t = (((p.x - a.x) * vx + (p.y - a.y) * vy) / lenSq).coerceIn(0f, 1f)
        val cx = a.x + t * vx
        val cy = a.y + t * vy
        return hypot(p.x - cx, p.y - cy)
    }
}
