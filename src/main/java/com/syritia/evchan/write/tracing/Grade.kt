package com.syritia.evchan.write.tracing

import com.syritia.evchan.write.voice.VoiceLine

/** Result of grading a trace: star rating, detected issues and the underlying scores. */
data class Grade(
    val stars: Int,
    val issues: List<Issue>,
    /** Shape score. */
    val shape: Float,
    /** Coverage score. */
    val coverage: Float,
    /** Match score. */
    val match: Float = 0f,
) {
    /**
     * Any star count above zero counts as success, regardless of the issues listed.
     */
    val isSuccess: Boolean get() = stars > 0

    /** Issue with the lowest priority value, or null when there are none. */
    val primaryIssue: Issue? = issues.minByOrNull { it.priority }

    /** Praise line for the star count, or null for any other count. */
    val praise: VoiceLine? = when (stars) {
        // Only 1 to 3 stars map to praise, so zero or out-of-range counts give no line.
        3 -> VoiceLine.praise_three_stars
        2 -> VoiceLine.praise_two_stars
        1 -> VoiceLine.praise_one_star
        else -> null
    }
}
