package com.syritia.evchan.write.tracing

/**
 * Профил за оценяване на трасиране като чисти данни: прагове за коридора,
 * покритието, началото, звездите и допусканията при подравняване.
 * Избира се по ключ чрез [of].
 */
data class GradingProfile(
    val key: String,
    val label: String,
    val corridorContour: Float,
    val corridorDotted: Float,
    /** Дял дължина (радиус ~ ratio × stroke), покрит за пълен обхват — пълнота. */
    val coverageRatio: Float,
    /** Допуск за началото на щриха. */
    val startTolerance: Float,
    /** Минимален дял мастило вътре. */
    val minInside: Float,
    /** 3★: праг за формата. */
    val threeStarShape: Float,
    /** 3★: праг за покритие. */
    val threeStarCoverage: Float,
    /** 2★: праг за формата. */
    val twoStarShape: Float,
    /** 2★: праг за покритие. */
    val twoStarCoverage: Float,
    /** 1★ (милост): минимално покритие. */
    val oneStarCoverage: Float,
    /** Прагове за съвпадение за 3★/2★/1★. */
    val threeStarMatch: Float,
    val twoStarMatch: Float,
    val oneStarMatch: Float,
    /** Минимален косинус между посоките. */
    val directionCosine: Float,
    /** Граници на мащаба при подравняване. */
    val scaleMin: Float,
    val scaleMax: Float,
    /** Макс. отместване при подравняване. */
    val translateMax: Float
) {
    init {
        // Construction throws IllegalArgumentException unless coverageRatio is strictly between 0
        // and 0.5, so a bad preset fails as soon as the companion object is first used. All three
        // presets pass (0.35 to 0.45).
        require(coverageRatio > 0f && coverageRatio < 0.5f) {
            "coverageRatio $coverageRatio: радиусът трябва да е под половин стъпка"
        }
    }

    /** Праг на коридора за дадено ниво ([Level.ALONE] няма коридор). */
    fun corridorFor(level: Level): Float = when (level) {
        Level.CONTOUR -> corridorContour
        Level.DOTTED -> corridorDotted
        // With no corridor this level gets 0, not an error. The when has no else branch, so adding
        // a Level value will not compile until it is handled here.
        Level.ALONE -> 0f
    }

    /**
     * Each preset tightens as it gets stricter: corridors narrow, star thresholds rise and scale
     * bounds close in.
     */
    companion object {
        /** Най-широк коридор и най-щедри прагове. */
        val EASY = GradingProfile(
            key = "easy", label = "лесно",
            corridorContour = 0.42f, corridorDotted = 0.22f,
            coverageRatio = 0.45f, startTolerance = 0.30f, minInside = 0.65f,
            threeStarShape = 0.1f, threeStarCoverage = 0.88f,
            twoStarShape = 0.18f, twoStarCoverage = 0.72f,
            oneStarCoverage = 0.5f, threeStarMatch = 0.42f, twoStarMatch = 0.28f, oneStarMatch = 0.16f,
            directionCosine = -0.1f,
            scaleMin = 0.7f, scaleMax = 1.4f, translateMax = 0.25f
        )
        /**
         * A directionCosine of 0 accepts directions up to 90 degrees apart. EASY's -0.1 also
         * allows slightly opposed directions.
         */
        val NORMAL = GradingProfile(
            key = "normal", label = "нормално",
            corridorContour = 0.34f, corridorDotted = 0.18f,
            coverageRatio = 0.40f, startTolerance = 0.24f, minInside = 0.75f,
            threeStarShape = 0.08f, threeStarCoverage = 0.92f,
            twoStarShape = 0.14f, twoStarCoverage = 0.80f,
            oneStarCoverage = 0.6f, threeStarMatch = 0.5f, twoStarMatch = 0.34f, oneStarMatch = 0.2f,
            directionCosine = 0f,
            scaleMin = 0.75f, scaleMax = 1.3f, translateMax = 0.2f
        )
        val STRICT = GradingProfile(
            key = "strict", label = "строго",
            corridorContour = 0.28f, corridorDotted = 0.15f,
            coverageRatio = 0.35f, startTolerance = 0.20f, minInside = 0.82f,
            threeStarShape = 0.06f, threeStarCoverage = 0.95f,
            twoStarShape = 0.11f, twoStarCoverage = 0.86f,
            oneStarCoverage = 0.68f, threeStarMatch = 0.58f, twoStarMatch = 0.4f, oneStarMatch = 0.24f,
            directionCosine = 0.15f,
            scaleMin = 0.82f, scaleMax = 1.2f, translateMax = 0.15f
        )

        /**
         * of searches this list in order, so if two profiles shared a key, the earlier one would
         * win.
         */
        val all: List<GradingProfile> = listOf(EASY, NORMAL, STRICT)
        /**
         * Unknown keys and null both fall back to this, so of(null) and of("x") return EASY.
         */
        val default: GradingProfile = EASY

        /** Ключ → профил; непознат или липсващ ключ дава подразбиращия се. */
        fun of(key: String?): GradingProfile = all.firstOrNull { it.key == key } ?: default
    }
}
