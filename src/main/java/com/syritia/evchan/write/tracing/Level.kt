package com.syritia.evchan.write.tracing

/** The child's chosen writing setting; unknown numbers fall back to [CONTOUR]. */
enum class Level(val number: Int) {
    CONTOUR(1),
    DOTTED(2),
    ALONE(3);

    companion object {
        /**
         * Any number outside 1..3 maps to CONTOUR rather than failing.
         */
        fun of(number: Int): Level = entries.firstOrNull { it.number == number } ?: CONTOUR
    }
}
