/*
 * Tests StrokeJudge.judge, which takes a target, a stroke index and the drawn points, and returns
 * Accepted or Rejected with an Issue. Each test builds its strokes from the target's own ink. The
 * ink is cut short, started late, shifted, reversed or jittered to produce each kind of mistake.
 * All targets use the dotted level.
 */
package com.syritia.evchan.write.tracing

import com.syritia.evchan.write.jittered
import com.syritia.evchan.write.ownInk
import com.syritia.evchan.write.shifted
import com.syritia.evchan.write.target
import com.syritia.evchan.write.tracing.StrokeJudge.Verdict
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StrokeJudgeTest {

    private val t = target("т", Level.DOTTED)   // a bar left to right, then a stem top to bottom
    private val stem = t.ownInk[1]

    private fun rejected(issue: Issue) = Verdict.Rejected(issue)

    @Test
    fun correctStrokesAreAccepted() {
        for (char in listOf("т", "о", "д", "Ж")) {
            val target = target(char, Level.DOTTED)
            val x = target.metrics.xHeight
            // Each stroke, traced exactly as the target has it and judged under its own index,
            // must pass. The assertion message names the letter and the stroke.
            target.ownInk.forEachIndexed { i, s -> assertEquals("$char $i", Verdict.Accepted, StrokeJudge.judge(target, i, s)) }
            // Wobble of 0.03 of the x-height must still pass. For an x-height of 100 that is 3
            // units.
            target.ownInk.jittered(0.03f * x).forEachIndexed { i, s ->
                assertEquals("$char $i shaky", Verdict.Accepted, StrokeJudge.judge(target, i, s))
            }
        }
    }

    @Test
    fun wrongStartIsRejectedBySide() {
        val x = t.metrics.xHeight
        // Begun halfway down the stem: below its start.
        assertEquals(rejected(Issue.StartTooLow(1)), StrokeJudge.judge(t, 1, stem.drop(stem.size * 2 / 5)))
        // The destructuring takes the single shifted stroke. It moves 0.4 x-height toward negative
        // y, which the expected StartTooHigh shows to be upward.
        val (up) = listOf(stem).shifted(0f, -0.4f * x)
        assertEquals(rejected(Issue.StartTooHigh(1)), StrokeJudge.judge(t, 1, up))
    }

    @Test
    fun reversedStrokeIsWrongDirection() {
        assertEquals(rejected(Issue.WrongDirection(1)), StrokeJudge.judge(t, 1, stem.asReversed()))
        // "о" ends where it starts: only the way it runs tells the direction.
        val o = target("о", Level.DOTTED)
        assertEquals(rejected(Issue.WrongDirection(0)), StrokeJudge.judge(o, 0, o.ownInk[0].asReversed()))
    }

    @Test
    fun unfinishedStrokeIsIncomplete() {
        // Stopping after two fifths of the stem, for example 20 of 50 points, is Incomplete.
        // Dropping the same share from the front gave StartTooLow above.
        assertEquals(rejected(Issue.Incomplete), StrokeJudge.judge(t, 1, stem.take(stem.size * 2 / 5)))
        // A lone point is also Incomplete and not any other rejection.
        assertEquals(rejected(Issue.Incomplete), StrokeJudge.judge(t, 1, stem.take(1)))
        val o = target("о", Level.DOTTED).ownInk[0]
        assertEquals(rejected(Issue.Incomplete), StrokeJudge.judge(target("о", Level.DOTTED), 0, o.take(o.size / 2)))
    }
}
