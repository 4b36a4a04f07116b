package com.syritia.evchan.write.print

import kotlin.math.roundToInt

/**
 * Fitting repeating dashes to an exact length.
 *
 * The number of repeats is rounded to a whole number (at least one), then dash and gap
 * are stretched by the same factor so the dashes start and end exactly on the length.
 */
data class DashFit(
    val dash: Float,
    val gap: Float,
    /** The number of repeats → [count] dashes, [count] - 1 gaps between them. */
    val count: Int,
) {
    companion object {
        /**
         * A zero period makes count NaN-based; callers keep dash + gap positive.
         */
        fun fit(length: Float, dash: Float, gap: Float): DashFit {
            val period = dash + gap
            // +gap: n repeats span n·dash + (n-1)·gap — a gap does NOT follow the last one.
            val count = maxOf(1, ((length + gap) / period).roundToInt())
            // Divides by the unstretched span, e.g. length 10, dash 1.4, gap 0.9: count =
            // round(10.9/2.3) = 5, span 5·1.4 + 4·0.9 = 10.6, stretch ≈ 0.943.
            val stretch = length / (count * dash + (count - 1) * gap)
            return DashFit(dash * stretch, gap * stretch, count)
        }
    }
}
