package com.syritia.evchan.write.ui

/** Pure presentation data for one canvas frame. */
data class CanvasView(
    val showGuides: Boolean = true,
    val showChannel: Boolean = false,
    val showDots: Boolean = false,
    val showNumbers: Boolean = false,
    val ghostAlpha: Float = 0f,
    val activeStroke: Int = -1,
    /** Demo animation playhead; null = animation inactive. */
    val demo: Float? = null,
    val demoStroke: Int = 0,
    /** Whether drawing is confined to the corridor. */
    val constrainToCorridor: Boolean = false,
)
