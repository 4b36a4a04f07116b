package com.syritia.evchan.write.print

/**
 * Конфигурация на лист за упражнение по писане:
 *  - какво се пише: списък от символи/думи (`chars`),
 *  - ниво на трудност (`level`),
 *  - колко реда (`rows`),
 *  - размер на листа (`paper`),
 *  - формат на линийката (`lines`),
 *  - наклон на буквите (`slant`).
 */
data class SheetSpec(
    /** Символите/думите, които се пишат. */
    val chars: List<String>,
    /** Ниво на трудност, 1..3. */
    val level: Int,
    /** Брой редове на листа. */
    val rows: Int,
    /** Размер на листа. */
    val paper: SheetPaper,
    /** Формат на линийката, 0..2. */
    val lines: Int,
    /** Наклон на буквите в градуси, 0..15. 0 = вертикално. */
    val slant: Int,
) {

    companion object {
        /**
         * Defaults must lie inside the ranges create clamps to (level 1..3, lines 0..2, slant
         * 0..15).
         */
        const val DEFAULT_LEVEL: Int = 2
        const val DEFAULT_LINES: Int = 1
        const val DEFAULT_SLANT: Int = 10

        /**
         * Създава спецификация, като липсващите стойности се заменят със стойностите
         * по подразбиране и всички се ограничават до допустимите диапазони.
         */
        fun create(
            chars: List<String>,
            level: Int? = null,
            rows: Int? = null,
            paper: SheetPaper = SheetPaper.A4,
            lines: Int? = null,
            slant: Int? = null,
        ): SheetSpec {
            // An empty list is rejected here because a sheet needs at least one character to
            // write.
            require(chars.isNotEmpty()) { "листът иска поне един знак" }
            // Each missing value takes its default and every value is clamped. For example, level
            // 7 becomes 3, slant -4 becomes 0, and rows are kept within the paper's own min..max.
            return SheetSpec(
                chars = chars,
                level = (level ?: DEFAULT_LEVEL).coerceIn(1, 3),
                rows = (rows ?: paper.defaultRows).coerceIn(paper.minRows, paper.maxRows),
                paper = paper,
                lines = (lines ?: DEFAULT_LINES).coerceIn(0, 2),
                slant = (slant ?: DEFAULT_SLANT).coerceIn(0, 15),
            )
        }

        /**
         * Спецификация за един символ със зададеното ниво; всичко останало е
         * по подразбиране.
         */
        fun forExercise(char: String, level: Int): SheetSpec = create(
            chars = listOf(char),
            level = level,
        )
    }
}
