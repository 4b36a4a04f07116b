/*
 * Builds a fixed set of line icons as vector images, each parsed from one or more SVG-style path
 * strings into stroke-only paths on a 24 by 24 viewport. Each icon property is lazy, so its
 * strings are parsed on first access and the built ImageVector is reused afterwards.
 */
package com.syritia.evchan.write.ui.design

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

/**
 * App icons as stroked line paths with rounded caps/joins, all stroked in a single
 * tintable color on a 24x24 viewport.
 */
object AppIcons {
    /**
     * Each string becomes one path, but a string may hold several subpaths started by M commands;
     * forward's shaft and arrowhead share one string and so one path.
     */
    private fun stroked(name: String, vararg paths: String): ImageVector = ImageVector.Builder(
        name = name,
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        for (d in paths) {
            // Stroke width is in viewport units, so it scales with the drawn size: 2 dp at the
            // default 24 dp, 4 dp at 48 dp.
            addPath(
                pathData = PathParser().parsePathString(d).toNodes(),
                stroke = SolidColor(Color.White),
                strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
        }
    }.build()

    /**
     * A circle of radius 3.5 around the centre, drawn as two half arcs, plus eight separate short
     * spokes.
     */
    val settings: ImageVector by lazy {
        stroked(
            "settings",
            "M12 8.5a3.5 3.5 0 1 0 0 7a3.5 3.5 0 1 0 0 -7",
            "M12 2.5v3 M12 18.5v3 M2.5 12h3 M18.5 12h3 M5.3 5.3l2.1 2.1 M16.6 16.6l2.1 2.1 M5.3 18.7l2.1 -2.1 M16.6 7.4l2.1 -2.1",
        )
    }
    val back: ImageVector by lazy { stroked("back", "M15 5l-7 7 7 7") }
    val forward: ImageVector by lazy { stroked("forward", "M5 12h14 M13 5l7 7 -7 7") }

    val eraser: ImageVector by lazy {
        stroked("eraser", "M7 20h13 M5.2 14.2l8.6 -8.6a2 2 0 0 1 2.8 0l2.8 2.8a2 2 0 0 1 0 2.8L11.6 19.6a2 2 0 0 1 -1.4 .6H8.4a2 2 0 0 1 -1.4 -.6L5.2 17a2 2 0 0 1 0 -2.8z M9 10.4l5.6 5.6")
    }
    val hand: ImageVector by lazy {
        stroked("hand", "M9 11V5.5a1.5 1.5 0 0 1 3 0V10 M12 9.5V4a1.5 1.5 0 0 1 3 0v6 M15 8.5a1.5 1.5 0 0 1 3 0V14a7 7 0 0 1 -7 7h-1a7 7 0 0 1 -5.6 -2.8L3 14.6a1.6 1.6 0 0 1 2.5 -2L9 15.5")
    }
    /**
     * An almond outline closed with z, plus a pupil of radius 3 drawn as two half arcs.
     */
    val eye: ImageVector by lazy { stroked("eye", "M2 12s3.6 -7 10 -7 10 7 10 7 -3.6 7 -10 7 -10 -7 -10 -7z", "M12 9a3 3 0 1 0 0 6a3 3 0 1 0 0 -6") }
    val lock: ImageVector by lazy { stroked("lock", "M5.5 11h13v9.5h-13z", "M8.5 11V8a3.5 3.5 0 0 1 7 0v3") }

    val download: ImageVector by lazy { stroked("download", "M12 4v11 M7 10.5l5 5 5 -5 M5 20h14") }
    val close: ImageVector by lazy { stroked("close", "M6 6l12 12 M18 6L6 18") }
    val printer: ImageVector by lazy {
        stroked(
            "printer",
            "M6 9V2.5h12V9",
            "M6 18H4.5a2 2 0 0 1 -2 -2v-5a2 2 0 0 1 2 -2h15a2 2 0 0 1 2 2v5a2 2 0 0 1 -2 2H18",
            "M6 14h12v7.5H6z",
        )
    }
    val pencil: ImageVector by lazy { stroked("pencil", "M4 20l1 -4.2L16.2 4.6a2.1 2.1 0 0 1 3 3L8 18.8z", "M14 6.8l3.2 3.2") }
    /**
     * A closed speaker body, plus two open arcs of radius 4 and 8 for sound waves.
     */
    val speaker: ImageVector by lazy {
        stroked(
            "speaker",
            "M4 9.5h3.2L12 5v14l-4.8 -4.5H4z",
            "M15.5 9a4 4 0 0 1 0 6 M18.3 6.2a8 8 0 0 1 0 11.6",
        )
    }
}
