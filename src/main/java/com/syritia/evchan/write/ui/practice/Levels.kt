/*
 * Composable screens for three practice levels, each wiring a PracticeSession to a TraceCanvas.
 * LevelOne and LevelTwo replay an animated demo of the current stroke whenever the letter or the
 * active stroke changes, and grade each stroke as it ends. LevelThree shows no numbers or demo
 * trigger: it fades a ghost letter in while session.peeking is true and grades all strokes
 * together after a pause. The session fields demo, demoStroke and peeking are written by
 * coroutines here and read back into CanvasView on the next recomposition.
 */
package com.syritia.evchan.write.ui.practice

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.syritia.evchan.write.tracing.Issue
import com.syritia.evchan.write.tracing.Level
import com.syritia.evchan.write.ui.CanvasView
import com.syritia.evchan.write.ui.DEFAULT_SLANT
import com.syritia.evchan.write.ui.TraceCanvas
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun LevelOne(session: PracticeSession, modifier: Modifier = Modifier, slantDegrees: Float = DEFAULT_SLANT) {
    val scope = rememberCoroutineScope()
    val runDemo = rememberDemoPlayer(session)
    ShowStrokeOnChange(session, runDemo)
    // activeStroke is clamped to the last index, so once every stroke is done (activeStroke equals
    // strokeCount, e.g. 3 of 3) the canvas still highlights stroke 2 rather than one past the end;
    // finishStroke runs in the composition's scope and is cancelled if this level leaves
    // composition.
    TraceCanvas(
        target = session.target,
        input = session.input,
        view = CanvasView(
            showChannel = true,
            showNumbers = true,
            activeStroke = session.activeStroke.coerceAtMost(session.target.strokeCount - 1),
            demo = session.demo,
            demoStroke = session.demoStroke,
            constrainToCorridor = true,
        ),
        modifier = modifier,
        slantDegrees = slantDegrees,
        onPoint = { _, _ -> session.onStrokeStarted() },
        onStrokeEnd = { sample ->
            scope.launch { session.finishStroke(sample, StrokeFeedback.COACH, minCoverage = 0.6f) }
        },
        onLeftCorridor = { session.say(Issue.LeftCorridor.voice) },
    )
}

@Composable
fun LevelTwo(session: PracticeSession, modifier: Modifier = Modifier, slantDegrees: Float = DEFAULT_SLANT) {
    val scope = rememberCoroutineScope()
    val runDemo = rememberDemoPlayer(session)
    ShowStrokeOnChange(session, runDemo)
    // Unlike LevelOne this shows dots instead of the channel, does not hold the pen to the
    // corridor, and grades with STRICT feedback at a higher minimum coverage of 0.7.
    TraceCanvas(
        target = session.target,
        input = session.input,
        view = CanvasView(
            showDots = true,
            showNumbers = true,
            activeStroke = session.activeStroke.coerceAtMost(session.target.strokeCount - 1),
            demo = session.demo,
            demoStroke = session.demoStroke,
        ),
        modifier = modifier,
        slantDegrees = slantDegrees,
        onPoint = { _, _ -> session.onStrokeStarted() },
        onStrokeEnd = { sample ->
            scope.launch { session.finishStroke(sample, StrokeFeedback.STRICT, minCoverage = 0.7f) }
        },
    )
}

/** When the target or the active stroke changes, wait a beat then play the stroke demo. */
@Composable
private fun ShowStrokeOnChange(session: PracticeSession, runDemo: () -> Unit) {
    LaunchedEffect(session.target, session.activeStroke) {
        // Past the last stroke there is nothing to demonstrate.
        if (session.activeStroke >= session.target.strokeCount) return@LaunchedEffect
        // Changing either key restarts the effect and cancels a pending delay, so only the latest
        // stroke's demo plays.
        delay(if (session.activeStroke == 0) 500L else 900L)
        runDemo()
    }
}

/** Returns a callback that animates the demo of the current stroke across the canvas. */
@Composable
fun rememberDemoPlayer(session: PracticeSession): () -> Unit {
    val scope = rememberCoroutineScope()
    return remember<() -> Unit>(scope, session) {
        // A new demo cancels one still running, so two never share the stroke index and progress.
        var running: Job? = null
        {
            running?.cancel()
            running = scope.launch {
                // The stroke index is captured once, so a change to activeStroke mid-demo does not
                // switch strokes partway.
                session.demoStroke = session.activeStroke.coerceAtMost(session.target.strokeCount - 1)
                val frames = 60
                // Frames 0 through 60 give 61 steps with demo rising from 0 to 1; each waits 2200
                // / 60 = 36 ms by integer division, about 2.2 s in total.
                for (i in 0..frames) {
                    session.demo = i / frames.toFloat()
                    delay(DEMO_MILLIS / frames)
                }
                // The finished stroke stays on screen briefly before null hides the demo.
                delay(420L)
                session.demo = null
            }
        }
    }
}

@Composable
fun LevelThree(session: PracticeSession, modifier: Modifier = Modifier, slantDegrees: Float = DEFAULT_SLANT) {
    // Keyed on the target, so a new letter resets the count; 0 means no stroke has ended yet.
    var pending by remember(session.target) { mutableIntStateOf(0) }
    val ghost by animateFloatAsState(
        targetValue = if (session.peeking) GHOST_ALPHA else 0f,
        animationSpec = tween(260, easing = LinearEasing),
        label = "бледа буква",
    )

    // Each new letter starts with a brief glance at the ghost.
    LaunchedEffect(session.target) {
        session.peeking = true
        delay(1100L)
        session.peeking = false
    }

    // A peek shows the ghost for a moment, then hides it again.
    LaunchedEffect(session.peeking) {
        if (!session.peeking) return@LaunchedEffect
        delay(1000L)
        session.peeking = false
    }

    // After a pause following a finished stroke, grade everything unless still drawing.
    LaunchedEffect(pending) {
        if (pending == 0) return@LaunchedEffect
        delay(GRADE_PAUSE)
        // If a new stroke is under way, grading is skipped; that stroke's end bumps pending again.
        if (!session.input.isDrawing) {
            session.gradeAll()
        }
    }

    TraceCanvas(
        target = session.target,
        input = session.input,
        view = CanvasView(
            ghostAlpha = ghost,
            demo = session.demo,
            demoStroke = session.demoStroke,
        ),
        modifier = modifier,
        slantDegrees = slantDegrees,
        onPoint = { _, _ -> session.onStrokeStarted() },
        onStrokeEnd = { pending++ },
    )
}

/**
 * Only the dotted level offers the show-me action.
 */
fun Level.showsShowMe() = this == Level.DOTTED

/**
 * Only the alone level offers a peek at the ghost.
 */
fun Level.showsPeek() = this == Level.ALONE

private const val DEMO_MILLIS = 2200L
private const val GRADE_PAUSE = 1200L
/**
 * The ghost's full opacity while peeking, reached over a 260 ms linear fade.
 */
private const val GHOST_ALPHA = 0.28f
