package com.syritia.evchan.write.tracing

/**
 * A repeating dash pattern: [on] visible, then [off] hidden.
 */
data class DashPattern(
    /** Length of the visible dash. */
    val on: Float,
    /** Length of the gap. */
    val off: Float,
) {
    /** One full on+off cycle. */
    val period: Float get() = on + off
}
