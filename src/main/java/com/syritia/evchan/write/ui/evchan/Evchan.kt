package com.syritia.evchan.write.ui.evchan

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.syritia.evchan.write.R
import com.syritia.evchan.write.voice.Mood
import kotlin.random.Random
import kotlinx.coroutines.delay

/** Width-to-height aspect ratio of the sprite frames. */
private const val FRAME_RATIO = 0.59375f

/** Fraction of the box size used as the sprite width for [EvchanVariant.headOnly]. */
private const val HEAD_ONLY_WIDTH = 0.88f

/**
 * Evchan, the mascot, drawn from sprite frames (see [EvchanVariant]).
 *
 * Runs two loops: a **blink** loop (closed-eye frame every 3000–6000ms, only while idle and only
 * for NEUTRAL/CHEER) and a **talking** loop (mouth flap every 110–210ms while `speaking`, except
 * for SLEEPY).
 */
@Composable
fun Evchan(
    mood: Mood,
    speaking: Boolean,
    modifier: Modifier = Modifier,
    variant: EvchanVariant = EvchanVariant.LARGE,
) {
    // --- Blink loop: a brief eyes-closed frame, DISTINCT from the talking flap. ---------------
    var blink by remember { mutableStateOf(false) }
    // Keyed on both mood and speaking, so any change cancels the running loop and restarts it;
    // resetting blink first stops a closed-eye frame from sticking when the loop is cancelled
    // mid-blink.
    LaunchedEffect(mood, speaking) {
        blink = false
        if (!speaking && canBlink(mood)) {
            while (true) {
                delay(Random.nextLong(3000L, 6000L))
                blink = true
                delay(110L) // the blink is fast
                blink = false
            }
        }
    }

    // --- Talking flap: closed → open → closed → open, 110–210ms per stage, only while speaking. ---
    var openMouth by remember { mutableStateOf(false) }
    // Resetting openMouth on restart makes every new speech start on the closed-mouth frame.
    LaunchedEffect(speaking, mood) {
        openMouth = false
        if (speaking && mood != Mood.SLEEPY) {
            while (true) {
                // Each toggle waits 110–209ms, since the upper bound of nextLong is exclusive.
                delay(Random.nextLong(110L, 210L))
                openMouth = !openMouth
            }
        }
    }

    // All three painters are resolved on every composition, whichever one is shown.
    val talkClosed = painterResource(talkingFrame(mood, false))
    val talkOpen = painterResource(talkingFrame(mood, true))
    // canBlink is checked again because blink can still be true for one composition after the mood
    // changes, before the effect resets it.
    val calm = painterResource(frame(mood, blink && canBlink(mood)))

    // Talking overrides the held frame; otherwise show the mood/blink frame.
    val current = if (speaking && mood != Mood.SLEEPY) {
        if (openMouth) talkOpen else talkClosed
    } else {
        calm
    }

    val frameSize = variant.size
    val containerModifier = modifier
        .size(frameSize)
        .then(
            if (variant.headOnly) Modifier.clipToBounds()
            else Modifier,
        )
    Box(
        modifier = containerModifier,
        contentAlignment = if (variant.headOnly) Alignment.TopCenter else Alignment.Center,
    ) {
        if (variant.headOnly) {
            // For CORNER, 56dp × 0.88 ≈ 49.3dp wide, so the full frame is about 49.3 / 0.59375 ≈
            // 83dp tall; the box clips it to the top 56dp, leaving the head.
            val width = frameSize * HEAD_ONLY_WIDTH
            // requiredWidth ignores the box constraints, so the image keeps its full height and is
            // clipped rather than shrunk.
            Image(
                painter = current,
                contentDescription = null,
                modifier = Modifier
                    .requiredWidth(width)
                    .aspectRatio(FRAME_RATIO),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.FillBounds,
            )
        } else {
            // Fit keeps the frame ratio inside the square box, letterboxing it horizontally.
            Image(
                painter = current,
                contentDescription = null,
                modifier = Modifier
                    .size(frameSize),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/** Mood → the calm frame, or its closed-eye frame when blinking. */
private fun frame(mood: Mood, blinking: Boolean): Int = when (mood) {
    Mood.NEUTRAL -> if (blinking) R.drawable.evchan_neutral_blink else R.drawable.evchan_neutral
    Mood.CHEER -> if (blinking) R.drawable.evchan_cheer_blink else R.drawable.evchan_cheer
    Mood.EXPLAIN -> R.drawable.evchan_explain
    Mood.PROUD -> R.drawable.evchan_proud
    Mood.ENCOURAGE -> R.drawable.evchan_encourage
    Mood.SLEEPY -> R.drawable.evchan_sleepy
}

/** Only the moods that have a closed-eye frame may blink. */
private fun canBlink(mood: Mood): Boolean = mood == Mood.NEUTRAL || mood == Mood.CHEER

/** Mood → the talking frame, mouth closed or open. */
private fun talkingFrame(mood: Mood, openMouth: Boolean): Int = when (mood) {
    // Talking alternates between two existing mood frames and has no dedicated mouth sprites.
    Mood.NEUTRAL, Mood.EXPLAIN ->
        if (openMouth) R.drawable.evchan_explain else R.drawable.evchan_neutral
    Mood.CHEER, Mood.PROUD ->
        if (openMouth) R.drawable.evchan_cheer else R.drawable.evchan_proud
    Mood.ENCOURAGE ->
        if (openMouth) R.drawable.evchan_explain else R.drawable.evchan_encourage
    // SLEEPY sleeps during speech too.
    Mood.SLEEPY -> R.drawable.evchan_sleepy
}
