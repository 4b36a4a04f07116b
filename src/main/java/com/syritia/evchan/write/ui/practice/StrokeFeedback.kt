package com.syritia.evchan.write.ui.practice

/**
 * How a writing screen judges a mark the child has just finished.
 */
enum class StrokeFeedback {
    /**
     * Keeps every stroke; a stroke that closes exactly one target stroke is judged
     * afterwards and a problem is only spoken.
     */
    COACH,

    /**
     * Judges the stroke before progress is counted; a rejected stroke is undone and
     * its problem spoken.
     */
    STRICT,
}
