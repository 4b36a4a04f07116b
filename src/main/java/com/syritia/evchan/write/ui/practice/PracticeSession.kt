package com.syritia.evchan.write.ui.practice

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.tracing.Grade
import com.syritia.evchan.write.tracing.Grader
import com.syritia.evchan.write.tracing.Level
import com.syritia.evchan.write.tracing.StrokeInput
import com.syritia.evchan.write.tracing.StrokeJudge
import com.syritia.evchan.write.tracing.TraceTarget
import com.syritia.evchan.write.voice.Mood
import com.syritia.evchan.write.voice.Moods
import com.syritia.evchan.write.voice.VoiceLine
import com.syritia.evchan.write.voice.VoicePlayer

/**
 * A single tracing session at one [TraceTarget]. The session speaks through the
 * [VoicePlayer] it was given.
 */
class PracticeSession(val target: TraceTarget, private val voice: VoicePlayer) {

    /**
     * Input tolerance scales with the letter's x-height, e.g. 2 units for an x-height of 100.
     */
    val input = StrokeInput(target.metrics.xHeight * 0.02f)

    /** Index of the stroke currently being written. */
    var activeStroke by mutableIntStateOf(0)
        private set

    /** Which stroke the demo animation is currently showing. */
    var demoStroke by mutableIntStateOf(0)

    /** 0..1 demo progress, or null when no demo is playing. */
    var demo by mutableStateOf<Float?>(null)

    /** Result of the last "check my letter" pass, shown as stars. */
    var grade by mutableStateOf<Grade?>(null)
        private set

    /** The mood the mascot is showing right now — tracks what she last spoke. */
    var mood by mutableStateOf(Mood.NEUTRAL)
        private set

    /** True between a pen-down and pen-up. */
    var writing by mutableStateOf(false)

    /** True while the ghost is shown for comparison during writing. */
    var peeking by mutableStateOf(false)
        internal set

    /** Set when the last stroke lands the whole letter; consumed by [consumeFinished]. */
    var justFinished by mutableStateOf(false)
        private set

    val isSpeaking: Boolean get() = voice.isSpeaking
    /**
     * True once every stroke is closed; activeStroke equals strokeCount then.
     */
    val isFinished: Boolean get() = activeStroke >= target.strokeCount

    /** Plays the given lines and sets the mood matching the first one. */
    fun say(vararg lines: VoiceLine) {
        if (lines.isEmpty()) return
        // The mood follows the first line only, so in a multi-line call later lines never change
        // it.
        mood = Moods.of(lines.first())
        voice.play(*lines)
    }

    /**
     * Introduces and names the letter before the level prompt when both voice lines
     * exist; otherwise speaks just the prompt.
     */
    fun touch() {
        val letter = VoiceLine.of(target.glyph.voiceId)
        val intro = VoiceLine.of(target.glyph.introVoiceId)
        // Both ids must resolve; with only one of them present the child hears just the prompt.
        if (intro != null && letter != null) say(intro, letter, levelPrompt()) else say(levelPrompt())
    }

    /** The prompt for the current level when nudging the child to start. */
    fun levelPrompt(): VoiceLine = when (target.level) {
        Level.CONTOUR -> VoiceLine.prompt_trace_inside
        Level.DOTTED -> VoiceLine.prompt_follow_dots
        Level.ALONE -> VoiceLine.prompt_write_alone
    }

    fun onStrokeStarted() { writing = true }

    /** Clears the one-shot [justFinished] flag once the screen has reacted to it. */
    fun consumeFinished() { justFinished = false }

    /** Consumes a mark the child just finished and reacts to it. */
    fun finishStroke(
        points: List<Point>,
        feedback: StrokeFeedback,
        minCoverage: Float,
    ) {
        writing = false
        val minInside = target.profile.minInside
        if (feedback == StrokeFeedback.STRICT) {
            // The mark is judged against the stroke still in progress; on rejection it is removed
            // from the ink before any progress is counted.
            val v = StrokeJudge.judge(target, activeStroke, points, 0f)
            if (v is StrokeJudge.Verdict.Rejected) {
                input.undoLast()
                // Set here and again by say() from the spoken line; the explicit value stands if
                // that line's own mood differs.
                mood = Mood.ENCOURAGE
                say(v.issue.voice)
                return
            }
        }
        val before = activeStroke
        val ink = input.strokes.flatten()
        // Progress is recomputed from all ink so far, so one mark can close several target strokes
        // at once, or none if it covers nothing new.
        activeStroke = target.firstUncovered(ink, minCoverage, minInside)
        val closed = activeStroke - before
        // Coaching only judges when exactly one stroke was closed and the letter is not yet
        // complete, so a finishing mark always ends in praise.
        if (feedback == StrokeFeedback.COACH && closed == 1 && activeStroke < target.strokeCount) {
            // Judged against the stroke just closed (before), not the new active index; the mark
            // stays in the ink and only the problem is spoken.
            val v = StrokeJudge.judge(target, before, points, 0f)
            if (v is StrokeJudge.Verdict.Rejected) {
                mood = Mood.ENCOURAGE
                say(v.issue.voice)
                return
            }
        }
        when {
            activeStroke >= target.strokeCount -> {
                justFinished = true
                say(Praise.next())
            }
            activeStroke > before -> say(VoiceLine.prompt_next_stroke)
            else -> {
                mood = Mood.ENCOURAGE
                say(VoiceLine.hint_finish_it)
            }
        }
    }

    /** Grades everything written so far and reports it by voice and mood. */
    fun gradeAll(): Grade {
        val result = Grader(target).grade(input.finishedStrokes)
        grade = result
        writing = false
        mood = Moods.forStars(result.stars)
        val praise = result.praise
        val hint = result.primaryIssue?.voice
        when {
            // At three stars the hint is dropped even when present; below that, praise and hint
            // are spoken together.
            praise != null && result.stars == 3 -> say(praise)
            praise != null && hint != null -> say(praise, hint)
            praise != null -> say(praise)
            hint != null -> say(hint)
        }
        return result
    }

    /** Shows the ghost for comparison. */
    fun peek() { peeking = true }

    /** Wipes the child's ink and progress, keeping the demo, peek and mood state. */
    fun clear() {
        input.clear()
        activeStroke = 0
        grade = null
        writing = false
        justFinished = false
    }

    /**
     * Unlike clear(), this also stops the demo, hides the ghost and returns the mood to neutral.
     */
    fun reset() {
        input.clear()
        activeStroke = 0
        grade = null
        demo = null
        writing = false
        justFinished = false
        peeking = false
        mood = Mood.NEUTRAL
    }
}
