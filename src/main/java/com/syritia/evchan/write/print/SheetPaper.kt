package com.syritia.evchan.write.print

/**
 * The paper the trace sheet is printed on. The key is what travels in the print URL.
 */
enum class SheetPaper(
    val key: String,
    val widthMm: Float,
    val heightMm: Float,
    val minRows: Int,
    val maxRows: Int,
    val defaultRows: Int,
) {
    /**
     * minRows, maxRows and defaultRows bound the row counts offered for each paper; defaultRows
     * lies between them.
     */
    A4("a4", 210f, 297f, 4, 8, 6),
    A5("a5", 148f, 210f, 3, 5, 4),
    ;

    companion object {
        /**
         * Unknown or null keys fall back to A4, and matching ignores case.
         */
        fun of(key: String?): SheetPaper = entries.firstOrNull { it.key.equals(key, ignoreCase = true) } ?: A4

        /** The paper whose width is closest to [widthMm]. */
        fun nearest(widthMm: Float): SheetPaper = entries.minBy { kotlin.math.abs(it.widthMm - widthMm) }
    }
}
