package com.syritia.evchan.write

import com.syritia.evchan.write.glyph.GlyphSet
import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.tracing.GradingProfile
import com.syritia.evchan.write.tracing.Level
import com.syritia.evchan.write.tracing.TraceTarget
import java.io.File
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.random.Random

/** The shipped glyphs (org.json: the test class needs Robolectric's runner). */
val glyphSet: GlyphSet by lazy { GlyphSet.parse(File("src/main/assets/glyphs.json").readText()) }

fun target(char: String, level: Level, profile: GradingProfile = GradingProfile.NORMAL) =
    TraceTarget(glyphSet.byChar(char)!!, glyphSet.metrics, level, profile)

typealias Ink = List<List<Point>>

/** The glyph's own strokes, as a child tracing them exactly would draw them. */
val TraceTarget.ownInk: Ink get() = strokes.map { it.points }

fun Ink.moved(f: (Point) -> Point): Ink = map { s -> s.map(f) }
fun Ink.shifted(dx: Float, dy: Float): Ink = moved { Point(it.x + dx, it.y + dy) }
fun Ink.scaled(k: Float, about: Point): Ink =
    moved { Point(about.x + (it.x - about.x) * k, about.y + (it.y - about.y) * k) }
fun Ink.reversed(): Ink = map { it.asReversed() }

/** Random shake of up to [amp] on each axis, the same for a given [seed]. */
fun Ink.jittered(amp: Float, seed: Int = 1): Ink {
    val r = Random(seed)
    return moved { Point(it.x + (r.nextFloat() * 2 - 1) * amp, it.y + (r.nextFloat() * 2 - 1) * amp) }
}

/** A wave of [amp] across each stroke, one period every [period] units along it. */
fun Ink.waved(amp: Float, period: Float): Ink = map { s ->
    var along = 0f
    s.mapIndexed { i, p ->
        val q = s[(i + 1).coerceAtMost(s.lastIndex)]
        val o = s[(i - 1).coerceAtLeast(0)]
        if (i > 0) along += hypot(p.x - o.x, p.y - o.y)
        val len = hypot(q.x - o.x, q.y - o.y).coerceAtLeast(1e-3f)
        val w = amp * sin(along / period * 2 * Math.PI).toFloat()
        Point(p.x - (q.y - o.y) / len * w, p.y + (q.x - o.x) / len * w)
    }
}
