package com.syritia.evchan.write.glyph

data class GlyphMetrics(
    val width: Float,
    /** Y на най-високата точка. */
    val ascender: Float,
    /** Y на горния ръб на главните букви. */
    val capLine: Float,
    /** Y на горния ръб на малките букви (x-височина). */
    val xLine: Float,
    /** Y на базовата линия. */
    val baseLine: Float,
    /** Y на най-ниския низходящ елемент. */
    val descender: Float,
) {
    /**
     * Y grows downward, so baseline minus xLine gives a positive height; e.g. xLine 40, baseLine
     * 100 gives 60.
     */
    val xHeight: Float get() = baseLine - xLine
    val capHeight: Float get() = baseLine - capLine
    /** Цялата вертикална дължина на глифа. */
    val height: Float get() = descender - ascender
}
