/*
 * Holds named animation durations in milliseconds as plain Int vals on one object; lacking const,
 * each value is read through a getter rather than inlined as a compile-time constant.
 */
package com.syritia.evchan.write.ui.design

/**
 * Animation durations in milliseconds.
 */
object Dur {
    val press = 80
    val release = 320
    val color = 300
    val tap = 120
    val fade = 200
    val fadeOut = 400
    val grow = 360
    val pop = 420
    val enter = 520
    val enterOut = 320
    val staggerEnter = 70
    val celebrate = 640
    val celebrateOut = 400
    val staggerStar = 280
    val burst = 700
    val pageTurn = 480
    val settle = 600
    val wake = 1200
    val journeyIn = 900
    val journeyOut = 800
    val idle = 5200
    val sway = 3600
    val float = 4500
    val breathe = 2600
}
