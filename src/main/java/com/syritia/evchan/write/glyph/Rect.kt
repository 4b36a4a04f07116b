/*
 * Builds axis-aligned boxes from explicit edges or as the tightest fit around points, and merges
 * boxes.
 */
package com.syritia.evchan.write.glyph

/** An axis-aligned bounding box (y grows downward). */
data class Rect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
) {
    val width: Float get() = right - left
    val height: Float get() = bottom - top
    val centerX: Float get() = (left + right) / 2f
    val centerY: Float get() = (top + bottom) / 2f

    /**
     * Covers both boxes even when they don't overlap; (0,0,2,2) with (5,1,6,3) gives (0,0,6,3).
     */
    fun union(other: Rect): Rect = Rect(
        left = minOf(left, other.left),
        top = minOf(top, other.top),
        right = maxOf(right, other.right),
        bottom = maxOf(bottom, other.bottom),
    )

    companion object {
        fun of(points: List<Point>): Rect {
            // An empty list throws IllegalArgumentException, as no point can seed the edges.
            require(points.isNotEmpty()) { "празен списък точки" }
            // Seeding from the first point avoids sentinel extremes; the loop revisits it
            // harmlessly.
            var left = points[0].x
            var right = points[0].x
            var top = points[0].y
            var bottom = points[0].y
            for (p in points) {
                left = minOf(left, p.x)
                right = maxOf(right, p.x)
                top = minOf(top, p.y)
                bottom = maxOf(bottom, p.y)
            }
            return Rect(left, top, right, bottom)
        }
    }
}
