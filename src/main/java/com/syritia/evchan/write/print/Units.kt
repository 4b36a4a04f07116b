package com.syritia.evchan.write.print

internal object Units {
    const val POINTS_PER_INCH = 72f
    /** 25,4 мм = 1 инч. */
    const val MM_PER_INCH = 25.4f
    /**
     * 72 / 25.4 gives about 2.835 points per millimetre, so 100 points is about 35.3 mm.
     */
    const val POINTS_PER_MM: Float = POINTS_PER_INCH / MM_PER_INCH

    /** Превод mils (хилядни от инча) → mm. */
    fun milsToMm(mils: Int): Float = mils / 1000f * MM_PER_INCH

    /** Превод точки → mm. */
    fun pointsToMm(points: Int): Float = points / POINTS_PER_MM
}
