/*
 * Checks how GlyphGeometry turns SVG-style path strings into points and resamples them. flatten
 * gives the raw points of a path, polyline wraps them with even spacing and exposes resample and
 * checkpoints, and outline builds a whole glyph's shape from its strokes. The tests cover line and
 * curve commands in absolute, relative and implicit forms, spacing and endpoint rules, and that
 * bad input throws GlyphFormatException.
 */
package com.syritia.evchan.write.glyph

import com.syritia.evchan.write.glyphSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric's runner is needed because one test reads the shipped glyph set.
 */
@RunWith(RobolectricTestRunner::class)
class GlyphGeometryTest {

    /**
     * Point lists match when they have the same length and each pair lies within 0.001 units.
     */
    private fun assertSame(a: List<Point>, b: List<Point>) {
        assertEquals("point count", a.size, b.size)
        a.zip(b).forEach { (p, q) -> assertTrue("$p vs $q", GlyphGeometry.dist(p, q) < 1e-3f) }
    }

    private fun flat(d: String) = GlyphGeometry.flatten(d)
    private fun pts(vararg c: Float) = c.toList().chunked(2).map { Point(it[0], it[1]) }

    @Test
    fun lineCommandsAbsoluteRelativeAndImplicit() {
        val p = pts(30f, 45f, 70f, 45f, 70f, 100f)          // "п": M 30 45 H 70 V 100
        // Six spellings of one path: absolute and relative H and V, explicit L, bare pairs after M
        // read as lines, relative bare pairs after m, and commas without spaces.
        for (d in listOf("M 30 45 H 70 V 100", "m 30 45 h 40 v 55", "M 30 45 L 70 45 L 70 100",
                "M 30 45 70 45 70 100", "m 30 45 40 0 0 55", "M30,45l40,0 0,55")) {
            assertSame(p, flat(d))
        }
        // Z adds a closing point back at the start, (40, 45).
        assertSame(pts(40f, 45f, 70f, 45f, 70f, 100f, 40f, 45f), flat("M 40 45 H 70 V 100 Z"))
        // Z goes back to the M, not to a pair after it (a repeated M would move the start).
        assertSame(flat("M 40 45 H 70 V 100 Z"), flat("m 40 45 30 0 0 55 z"))
    }

    @Test
    fun curveCommands() {
        val c = flat("M 0 0 C 0 10 10 10 10 0")
        assertEquals(Point(10f, 0f), c.last())
        // A cubic at t = 0.5 is (P0 + 3 P1 + 3 P2 + P3) / 8: x = (0 + 0 + 30 + 10) / 8 = 5, y = (0
        // + 30 + 30 + 0) / 8 = 7.5, so the flattening must sample near the midpoint.
        assertTrue(c.any { GlyphGeometry.dist(it, Point(5f, 7.5f)) < 1e-4f })   // t = 0.5
        assertSame(flat("M 32 45 H 50 C 60 45 66 50 66 57.5"), flat("M 32 45 h 18 c 10 0 16 5 16 12.5"))
        // S reflects the last control point about the current point...
        val explicit = flat("M 0 0 C 0 10 10 10 10 0 C 10 -10 20 -10 20 0")
        // The previous control (10, 10) reflected about the current point (10, 0) gives (10, -10),
        // the first control written out in the explicit path.
        assertSame(explicit, flat("M 0 0 C 0 10 10 10 10 0 S 20 -10 20 0"))
        assertSame(explicit, flat("M 0 0 C 0 10 10 10 10 0 s 10 -10 10 0"))
        // ...but after a line there is none to reflect: the first control is the current point.
        assertSame(flat("M 0 0 L 5 0 C 5 0 10 10 20 0"), flat("M 0 0 L 5 0 S 10 10 20 0"))
    }

    @Test
    fun resamplingSpacingAndEndpoints() {
        val d = glyphSet.byChar("с")!!.strokes.single().d   // smooth: chords match arcs
        val raw = flat(d)
        val step = 2f
        // Resampled at 2 units, the line must keep the raw path's exact first and last points.
        val line = GlyphGeometry.polyline(d, step)
        assertEquals(raw.first(), line.start)
        assertEquals(raw.last(), line.end)
        val gaps = line.points.zipWithNext { a, b -> GlyphGeometry.dist(a, b) }
        // All gaps but the last equal the step within 0.05.
        gaps.dropLast(1).forEach { assertEquals(step, it, 0.05f) }
        // The last gap absorbs the remainder, so it falls between 1 and 3 units for a step of 2.
        assertTrue("${gaps.last()}", gaps.last() > step * 0.5f && gaps.last() <= step * 1.5f)
        assertEquals(Polyline(raw).length, line.length, step)
        // resample(n) gives n points with n - 1 equal gaps, so 10 points give gaps of length / 9,
        // checked within 10 percent.
        val ten = line.resample(10)
        assertEquals(10, ten.size)
        assertEquals(line.start, ten.first())
        assertEquals(line.end, ten.last())
        ten.zipWithNext { a, b -> GlyphGeometry.dist(a, b) }
            .forEach { assertEquals(line.length / 9, it, line.length / 9 * 0.1f) }
        // Checkpoints are never more than 5 units apart and always end on the path's end.
        val cps = line.checkpoints(5f)
        assertTrue(cps.zipWithNext { a, b -> GlyphGeometry.dist(a, b) }.all { it <= 5f })
        assertEquals(line.end, cps.last())
    }

    @Test
    fun malformedPathsAreRejected() {
        // In order: no leading M, an unsupported Q, a missing y, too few C numbers, H without a
        // value, a move with nothing drawn, a zero-length line, and an empty string.
        for (d in listOf("30 45 V 100", "M 30 45 Q 40 20 70 45", "M 30 45 L 70", "M 30 45 C 40 20 60",
                "M 30 45 H", "M 30 45", "M 30 45 L 30 45", "")) {
            assertThrows(d, GlyphFormatException::class.java) { GlyphGeometry.polyline(d, 1f) }
        }
        val a = glyphSet.byChar("а")!!
        // The second stroke's V has no value, so outline must fail on it.
        val broken = a.copy(strokes = a.strokes.take(1) + Stroke("M 70 45 V"))
        val e = assertThrows(GlyphFormatException::class.java) { GlyphGeometry.outline(broken, glyphSet.metrics) }
        // The message counts strokes from one, so the second stroke is reported as 2.
        assertTrue(e.message, e.message!!.contains("щрих 2"))
    }
}
