/*
 * Checks Grader's stars and issues by grading a glyph's own strokes after controlled changes:
 * reversed, cut short, scaled or shifted, with strokes dropped or added, shaken or straightened.
 * The helpers in RealGlyphs produce these inks from the shipped glyphs, so each test changes one
 * property and asserts which Issue appears and how many stars remain, across levels and grading
 * profiles.
 */
package com.syritia.evchan.write.tracing

import com.syritia.evchan.write.Ink
import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.glyph.Polyline
import com.syritia.evchan.write.jittered
import com.syritia.evchan.write.ownInk
import com.syritia.evchan.write.reversed
import com.syritia.evchan.write.scaled
import com.syritia.evchan.write.shifted
import com.syritia.evchan.write.target
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric's runner is needed because the shipped glyph set is parsed with org.json.
 */
@RunWith(RobolectricTestRunner::class)
class GraderTest {

    /**
     * Builds a fresh target per call, so the profile can vary per grade.
     */
    private fun grade(char: String, level: Level, ink: Ink, profile: GradingProfile = GradingProfile.NORMAL) =
        Grader(target(char, level, profile)).grade(ink)

    /**
     * Centre of the outline's bounding box, used as the point to scale about.
     */
    private fun TraceTarget.center() = outline.bounds.let { Point(it.centerX, it.centerY) }

    /**
     * Matches an issue by type, whatever values it carries.
     */
    private inline fun <reified I : Issue> Grade.has() = issues.any { it is I }

    /** A zigzag across the glyph's box, corner to corner, as a child scribbles. */
    private fun TraceTarget.scribble(): Ink = outline.bounds.let { b ->
        listOf((0..8).map { i -> Point(if (i % 2 == 0) b.left else b.right, b.top + b.height * i / 8) })
    }

    @Test
    fun starsFollowShapeCoverageAndMatch() {
        for (char in listOf("а", "п", "3", "Ж")) for (level in Level.entries) {
            val t = target(char, level)
            val own = Grader(t).grade(t.ownInk)
            assertEquals("$char $level own strokes", 3, own.stars)
            assertTrue("$char $level own strokes", own.issues.isEmpty())
            // Drawing each stroke in the other direction still earns three stars.
            assertEquals("$char $level drawn backwards", 3, Grader(t).grade(t.ownInk.reversed()).stars)
        }
        val n = target("н", Level.CONTOUR)
        val scribble = Grader(n).grade(n.scribble())
        assertEquals(0, scribble.stars)
        // Either outcome is accepted: a missing stroke, or a plain try-again.
        assertTrue(scribble.issues.toString(), scribble.has<Issue.StrokeMissing>() || Issue.TryAgain in scribble.issues)
        // Half of each stroke: shape is perfect, coverage is not.
        val p = target("п", Level.CONTOUR)
        // Keeps the first half of each stroke's points.
        val half = Grader(p).grade(p.ownInk.map { it.take(it.size / 2) })
        assertTrue(half.stars < 3)
        assertTrue(half.has<Issue.Incomplete>())
        // One stroke left out is named by its index.
        assertTrue(Issue.StrokeMissing(0) in Grader(p).grade(p.ownInk.drop(1)).issues)
        // Nothing drawn, or only a tap.
        val empty = grade("п", Level.ALONE, listOf(listOf(Point(50f, 70f))))
        assertEquals(0, empty.stars)
        assertEquals(Issue.Incomplete, empty.primaryIssue)
    }

    @Test
    fun sizeAndPlacementIssues() {
        val t = target("а", Level.ALONE)
        val x = t.metrics.xHeight
        val c = t.center()
        // Scaling about the bounds centre changes size but leaves the glyph roughly in place, so
        // only a size issue is expected.
        val big = Grader(t).grade(t.ownInk.scaled(1.6f, c))
        assertTrue(big.issues.toString(), big.has<Issue.TooBig>() && !big.has<Issue.OffBaseline>())
        val small = Grader(t).grade(t.ownInk.scaled(0.6f, c))
        assertTrue(small.issues.toString(), small.has<Issue.TooSmall>() && !small.has<Issue.OffBaseline>())
        // A little larger than the model, but in place: neither too big nor off the baseline.
        val roomy = Grader(t).grade(t.ownInk.scaled(1.2f, c))
        assertTrue(roomy.issues.toString(), roomy.issues.none { it is Issue.TooBig || it is Issue.OffBaseline })
        // Shifting by 40 percent of the x-height either way moves the glyph off its baseline
        // without changing its size.
        for (dy in listOf(0.4f * x, -0.4f * x)) {
            val off = Grader(t).grade(t.ownInk.shifted(0f, dy))
            assertTrue(off.issues.toString(), off.has<Issue.OffBaseline>() && !off.has<Issue.TooBig>())
        }
        // Moved sideways a little is placed back, not judged.
        assertEquals(3, Grader(t).grade(t.ownInk.shifted(0.1f * x, 0f)).stars)
        // A size fault costs the third star even when the shape is perfect.
        val zh = target("Ж", Level.ALONE)
        val bigZh = Grader(zh).grade(zh.ownInk.scaled(1.6f, zh.center()))
        assertTrue(bigZh.has<Issue.TooBig>())
        // The shape is perfect, so two stars remain: the size fault removes only the third.
        assertEquals(2, bigZh.stars)
    }

    @Test
    fun strayAndSmoothnessIssues() {
        val t = target("п", Level.CONTOUR)
        val b = t.outline.bounds
        val x = t.metrics.xHeight
        val underline = listOf(Point(b.left, b.bottom + 0.6f * x), Point(b.right, b.bottom + 0.6f * x))
        val extra = Grader(t).grade(t.ownInk + listOf(underline))
        // The appended stroke is reported by its index, 2.
        assertTrue(extra.issues.toString(), Issue.StrokeExtra(2) in extra.issues)
        assertTrue(extra.stars < 3)
        // Random shake of 3 percent of the x-height, seeded, so the result repeats between runs.
        val shaky = Grader(t).grade(t.ownInk.jittered(0.03f * x))
        assertTrue(shaky.issues.toString(), shaky.has<Issue.TooWavy>() && !shaky.has<Issue.TooAngular>())
        // The round "с" drawn as two straight lines, a corner instead of a curve.
        val s = target("с", Level.CONTOUR)
        // resample(3) leaves each stroke as start, middle and end, two straight segments meeting
        // at a corner.
        val corner = Grader(s).grade(s.ownInk.map { Polyline(it).resample(3) })
        assertTrue(corner.issues.toString(), corner.has<Issue.TooAngular>() && !corner.has<Issue.TooWavy>())
    }

    @Test
    fun stricterProfileGivesFewerStarsForTheSameDrawing() {
        val x = target("3", Level.CONTOUR).metrics.xHeight
        // One drawing, shifted sideways by 10 percent of the x-height, graded under each profile.
        val ink = target("3", Level.CONTOUR).ownInk.shifted(0.1f * x, 0f)
        val stars = listOf(GradingProfile.EASY, GradingProfile.NORMAL, GradingProfile.STRICT)
            .map { grade("3", Level.CONTOUR, ink, it).stars }
        // Stars must drop strictly from EASY to NORMAL to STRICT, so the shift has to cost
        // something under each step up.
        assertTrue(stars.toString(), stars[0] > stars[1] && stars[1] > stars[2])
        // A larger shake, 7 percent of the x-height, at ALONE, which STRICT must mark lower than
        // EASY.
        val shaky = target("п", Level.ALONE).ownInk.jittered(0.07f * x)
        assertTrue(grade("п", Level.ALONE, shaky, GradingProfile.EASY).stars >
            grade("п", Level.ALONE, shaky, GradingProfile.STRICT).stars)
    }
}
