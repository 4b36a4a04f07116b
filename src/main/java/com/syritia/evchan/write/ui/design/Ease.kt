/*
 * Holds shared Compose easing curves built from cubic-bezier control points (x1, y1, x2, y2);
 * curves whose y1 exceeds 1, such as squish, spring, enter and celebrate, overshoot past the end
 * value before settling back.
 */
package com.syritia.evchan.write.ui.design

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing

/**
 * Easing curves, given as cubic-bezier control points.
 */
object Ease {
    val squish: Easing = CubicBezierEasing(0.34f, 1.56f, 0.64f, 1.0f)
    val soft: Easing = CubicBezierEasing(0.22f, 1.0f, 0.36f, 1.0f)
    val press: Easing = CubicBezierEasing(0.3f, 0.0f, 0.5f, 1.0f)
    val spring: Easing = CubicBezierEasing(0.34f, 1.8f, 0.5f, 1.0f)
    val enter: Easing = CubicBezierEasing(0.22f, 1.25f, 0.36f, 1.0f)
    val celebrate: Easing = CubicBezierEasing(0.2f, 2.1f, 0.4f, 1.0f)
    val page: Easing = CubicBezierEasing(0.65f, 0.0f, 0.35f, 1.0f)
    /**
     * Uses the same control points as soft, so the two curves behave identically.
     */
    val settle: Easing = CubicBezierEasing(0.22f, 1.0f, 0.36f, 1.0f)
    val wake: Easing = CubicBezierEasing(0.55f, 0.0f, 0.25f, 1.0f)
    val journey: Easing = CubicBezierEasing(0.7f, 0.0f, 0.2f, 1.0f)
}
