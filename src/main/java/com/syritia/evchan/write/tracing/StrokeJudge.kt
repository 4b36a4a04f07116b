package com.syritia.evchan.write.tracing

import com.syritia.evchan.write.glyph.GlyphGeometry
import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.glyph.Polyline

/**
 * Per-stroke verdicts for tracing.
 *
 * Rejection only fires on start position, direction, or stroke completion.
 */
object StrokeJudge {

    sealed interface Verdict {
        data object Accepted : Verdict
        data class Rejected(val issue: Issue) : Verdict
    }

    /**
     * Judge one stroke from finger-down to lift.
     *
     * [points] — the positions recorded while the finger was down.
     *
     * [minCoverage] — fraction of this stroke's required checkpoints the finger must come within
     * [TraceTarget.coverageRadius] of; below it the verdict is `Incomplete`.
     */
    fun judge(target: TraceTarget, strokeIndex: Int, points: List<Point>, minCoverage: Float = 0.7f): Verdict {
        // An out-of-range stroke index yields TryAgain rather than throwing, so a caller whose
        // stroke counter runs past the glyph gets a retry verdict.
        val stroke = target.strokes.getOrNull(strokeIndex) ?: return Verdict.Rejected(Issue.TryAgain)
        // A tap or a single sample has no direction or coverage to judge, so it is reported as
        // Incomplete.
        if (points.size < 2) return Verdict.Rejected(Issue.Incomplete)
        val start = points.first()
        val end = points.last()
        val distToExpectedStart = GlyphGeometry.dist(start, stroke.start)
        // Both distances are measured from the drawn start; comparing them tells which endpoint
        // the finger began at.
        val distToExpectedEnd = GlyphGeometry.dist(start, stroke.end)
        // Starting nearer the stroke's end than its start, and within tolerance of the end,
        // means the stroke was drawn from the wrong endpoint.
        if (distToExpectedEnd < distToExpectedStart && distToExpectedEnd < target.startTolerance) {
            return Verdict.Rejected(Issue.WrongDirection(strokeIndex))
        }
        // Checked only after the wrong-endpoint test, so a start near the far end reads as
        // reversal, not as a misplaced start.
        if (distToExpectedStart > target.startTolerance) {
            // Convention: point below the target = StartTooLow; above = StartTooHigh.
            val verdict = if (start.y > stroke.start.y) Issue.StartTooLow(strokeIndex)
                          else Issue.StartTooHigh(strokeIndex)
            return Verdict.Rejected(verdict)
        }
        // Catches reversals that begin near the correct start, such as doubling back along the
        // stroke.
        if (isReversed(stroke, points)) {
            return Verdict.Rejected(Issue.WrongDirection(strokeIndex))
        }

        // Coverage counts all of this stroke's points, not only those nearest to it, unlike
        // strokeIsDone.
        if (target.coverageOf(strokeIndex, points) < minCoverage) {
            return Verdict.Rejected(Issue.Incomplete)
        }
        return Verdict.Accepted
    }

    /**
     * Reversal detection: samples evenly spaced points along the drawn line, projects each onto
     * the reference stroke and votes on each pair of adjacent samples. If the drawing moves
     * mostly toward lower positions on the stroke than higher ones, it was traced backwards.
     */
    private fun isReversed(reference: Polyline, points: List<Point>): Boolean {
        val drawn = Polyline(points)
        var forward = 0
        var backward = 0
        // Eight intervals give nine samples, at fractions 0, 0.125, up to 1 of the drawn length.
        val sampleCount = 8
        val samples = (0..sampleCount).map { i ->
            reference.nearestPosition(drawn.pointAt(i.toFloat() / sampleCount))
        }
        samples.zipWithNext { a, b ->
            val delta = b - a
            // Moves of 0.02 or less on the reference stroke count for neither side, so jitter in
            // place does not vote; with equal votes the stroke is not reversed.
            if (delta > 0.02f) forward++
            else if (delta < -0.02f) backward++
        }
        return backward > forward
    }
}
