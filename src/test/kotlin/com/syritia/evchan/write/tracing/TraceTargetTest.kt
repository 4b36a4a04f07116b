package com.syritia.evchan.write.tracing

import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.glyph.Polyline
import com.syritia.evchan.write.ownInk
import com.syritia.evchan.write.target
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TraceTargetTest {

    private val n = target("н", Level.CONTOUR)   // left stem, right stem, crossbar
    private val own = n.ownInk

    /**
     * Every listed stroke's ink is joined into one list. A stroke counts as done at 0.7 coverage
     * and the profile's minInside.
     */
    private fun first(vararg strokes: Int) =
        n.firstUncovered(strokes.flatMap { own[it] }, 0.7f, n.profile.minInside)

    @Test
    fun coverageOfStrokes() {
        // No ink gives exactly 0. It does not give NaN from dividing by an empty total.
        assertEquals(0f, n.coverage(emptyList()), 0f)
        assertEquals(1f, n.coverage(own), 1e-6f)
        own.indices.forEach { assertEquals(1f, n.coverageOf(it, own[it]), 1e-6f) }
        // The right stem does nothing for the left one.
        assertEquals(0f, n.coverageOf(0, own[1]), 0f)
        val halves = own.map { it.take(it.size / 2) }
        val half = n.coverage(halves)
        // A loose range: half the points need not cover half the length.
        assertTrue("$half", half in 0.3f..0.7f)
        // Ink filed under the wrong stroke does not count for the right one.
        assertTrue(n.coverage(listOf(own[1], own[0], own[2])) < 0.5f)
    }

    @Test
    fun firstUncoveredFollowsDrawOrder() {
        assertEquals(0, first())
        assertEquals(1, first(0))
        assertEquals(2, first(0, 1))
        // With every stroke done, the answer is one past the last index.
        assertEquals(n.strokeCount, first(0, 1, 2))
        // Later strokes done out of order do not move past an unfinished first one.
        assertEquals(0, first(1, 2))
        // The crossbar's ink alone, though it touches both stems, finishes neither.
        assertEquals(0, first(2))
    }

    @Test
    fun corridorHasHalfItsWidthEachSide() {
        // The target's own ink always lies inside its corridor.
        assertTrue(own.flatten().all { n.isInsideCorridor(it) })
        // Out to the left of the left stem, a third of the way down.
        val p = Polyline(own[0]).pointAt(0.33f)
        fun left(d: Float) = Point(p.x - d, p.y)
        // 0.45 and 0.55 of the width bracket the edge at half the width on each side.
        assertTrue(n.isInsideCorridor(left(n.corridorWidth * 0.45f)))
        assertFalse(n.isInsideCorridor(left(n.corridorWidth * 0.55f)))
        // The dotted level's corridor is narrower; writing alone has none.
        val dotted = target("н", Level.DOTTED)
        // The same offset that fits the contour corridor falls outside the dotted one.
        assertFalse(dotted.isInsideCorridor(left(n.corridorWidth * 0.45f)))
        assertTrue(dotted.isInsideCorridor(left(dotted.corridorWidth * 0.45f)))
        // Even the first point of the model ink is outside when there is no corridor.
        assertFalse(target("н", Level.ALONE).isInsideCorridor(own[0][0]))
    }
}
