package com.syritia.evchan.write

import com.syritia.evchan.write.glyph.GlyphSet
import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.tracing.GradingProfile
import com.syritia.evchan.write.tracing.Level
import com.syritia.evchan.write.tracing.TraceTarget
import java.io.File
import kotlin.random.Random

/** The shipped glyphs (org.json: the test class needs Robolectric's runner). */
val glyphSet: GlyphSet by lazy { GlyphSet.parse(File("src/main/assets/glyphs.json").readText()) }

/**
 * The !! fails the test at once for a char the shipped set does not have.
 */
fun target(char: String, level: Level, profile: GradingProfile = GradingProfile.NORMAL) =
    TraceTarget(glyphSet.byChar(char)!!, glyphSet.metrics, level, profile)

typealias Ink = List<List<Point>>

/** The glyph's own strokes, as a child tracing them exactly would draw them. */
val TraceTarget.ownInk: Ink get() = strokes.map { it.points }

fun Ink.moved(f: (Point) -> Point): Ink = map { s -> s.map(f) }
fun Ink.shifted(dx: Float, dy: Float): Ink = moved { Point(it.x + dx, it.y + dy) }
/**
 * Each point keeps its direction from [about] and k times its distance. With k = 2 about (50, 50),
 * (60, 50) goes to (70, 50).
 */
fun Ink.scaled(k: Float, about: Point): Ink =
    moved { Point(about.x + (it.x - about.x) * k, about.y + (it.y - about.y) * k) }
/**
 * Each stroke runs end to start; the order of the strokes stays as it was.
 */
fun Ink.reversed(): Ink = map { it.asReversed() }

/** Random shake of up to [amp] on each axis, the same for a given [seed]. */
fun Ink.jittered(amp: Float, seed: Int = 1): Ink {
    // One generator feeds x then y for every point in turn, so a given seed always gives the same
    // shake.
    val r = Random(seed)
    return moved { Point(it.x + (r.nextFloat() * 2 - 1) * amp, it.y + (r.nextFloat() * 2 - 1) * amp) }
}
