/*
 * Shows the view model's current reward and retires it on a timer. RewardHost reads model.reward
 * and, for each reward value, runs one effect that plays sounds and praise, waits a fixed time for
 * that kind of reward, then dismisses it. A Stars reward draws a small toast near the top of the
 * screen. The two other kinds draw a full-screen card, which a tap anywhere also dismisses. The
 * card's sizes depend on the height available.
 */
package com.syritia.evchan.write.ui.reward

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.syritia.evchan.write.MainViewModel
import com.syritia.evchan.write.data.Reward
import com.syritia.evchan.write.glyph.GlyphGroup
import com.syritia.evchan.write.glyph.GlyphScript
import com.syritia.evchan.write.ui.GlyphPreview
import com.syritia.evchan.write.ui.Stars
import com.syritia.evchan.write.ui.design.Design
import com.syritia.evchan.write.ui.evchan.Evchan
import com.syritia.evchan.write.ui.evchan.EvchanVariant
import com.syritia.evchan.write.ui.theme.Dimens
import com.syritia.evchan.write.ui.theme.PisheShapes
import com.syritia.evchan.write.ui.theme.Strokes
import com.syritia.evchan.write.voice.Mood
import com.syritia.evchan.write.voice.VoiceLine
import kotlinx.coroutines.delay

/** Size of each star in the star toast. */
private val STAR_BURST_SIZE = 40.dp

@Composable
fun RewardHost(model: MainViewModel, soundOn: Boolean, modifier: Modifier = Modifier) {
    // With no reward pending, nothing is drawn and no effect runs.
    val reward = model.reward ?: return
    // Keying on the reward means a new reward value gets a fresh composition. That cancels the old
    // timer effect and the card's pop animation, so each reward starts its own.
    key(reward) {
        // The Unit key runs the effect once per keyed composition. If the reward leaves
        // composition first, for example after a tap dismisses it, the coroutine is cancelled and
        // the delayed dismissal below never runs.
        LaunchedEffect(Unit) {
            when (reward) {
                is Reward.Stars -> Sfx.play(reward.count, soundOn, gapMs = 300)
                is Reward.GlyphLearned -> {
                    Sfx.play(4, soundOn)
                    // byId can return null, and a null glyph falls through to the letter praise
                    // line.
                    val glyph = model.glyphs.byId(reward.glyphId)
                    model.voice.play(
                        if (glyph?.script == GlyphScript.DIGIT) VoiceLine.praise_digit_done
                        else VoiceLine.praise_letter_done,
                    )
                }

                is Reward.SectionDone -> {
                    Sfx.play(4, soundOn, gapMs = 900)
                    model.voice.play(
                        if (reward.group == GlyphGroup.DIGITS) VoiceLine.praise_all_digits_done
                        else VoiceLine.praise_all_done,
                    )
                }
            }
            // The wait begins only after the calls above return. The delay expression has no else
            // branch, so each new Reward kind needs its own duration here before the code
            // compiles.
            delay(
                when (reward) {
                    is Reward.Stars -> 2000L
                    is Reward.GlyphLearned -> 4500L
                    is Reward.SectionDone -> 6500L
                },
            )
            // This call passes the reward being retired, whereas a tap on the card calls the
            // argument-free overload.
            model.dismissReward(reward)
        }
        when (reward) {
            is Reward.Stars -> StarToast(reward.count, modifier)
            is Reward.GlyphLearned -> Celebration(model, reward.glyphId, section = false, modifier)
            is Reward.SectionDone -> Celebration(model, reward.glyphId, section = true, modifier)
        }
    }
}

@Composable
private fun StarToast(count: Int, modifier: Modifier = Modifier) {
    val tone = Design.colors
    // The outer box fills the screen and pads the top by twice sp7, so the toast sits below the
    // top edge, centered horizontally.
    Box(
        modifier = modifier.fillMaxSize().padding(top = 2 * Dimens.sp7),
        contentAlignment = Alignment.TopCenter,
    ) {
        Box(
            modifier = Modifier
                .clip(PisheShapes.full)
                .background(tone.paper)
                .border(Strokes.border, tone.starLip, PisheShapes.full)
                .padding(horizontal = Dimens.sp5, vertical = Dimens.sp3),
        ) {
            Stars(count, size = STAR_BURST_SIZE)
        }
    }
}

@Composable
private fun Celebration(model: MainViewModel, glyphId: String, section: Boolean, modifier: Modifier = Modifier) {
    val tone = Design.colors
    val glyph = model.glyphs.byId(glyphId)
    // The card starts at 0.6 scale. A spring with damping 0.5 overshoots past 1 before it settles.
    val pop = remember { Animatable(0.6f) }
    LaunchedEffect(Unit) { pop.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 200f)) }
    // Passing a null indication means taps on the overlay show no ripple. The click covers the
    // whole overlay, including the card itself.
    val interaction = remember { MutableInteractionSource() }
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(tone.overlay)
            .clickable(interactionSource = interaction, indication = null) { model.dismissReward() },
        contentAlignment = Alignment.Center,
    ) {
        // Heights of 560 dp or more count as tall. For example, at 600 dp the card shows the large
        // Evchan and a 190 or 150 dp glyph, while at 500 dp it shows the corner variant and a 90
        // dp glyph.
        val tall = maxHeight >= 560.dp
        Column(
            modifier = Modifier
                .scale(pop.value)
                .clip(PisheShapes.xxl)
                .background(tone.paper)
                .border(Strokes.strong, tone.starLip, PisheShapes.xxl)
                .padding(horizontal = Dimens.sp6, vertical = Dimens.sp5),
            verticalArrangement = Arrangement.spacedBy(Dimens.sp3),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Evchan(
                mood = Mood.CHEER,
                speaking = model.voice.isSpeaking,
                variant = if (tall) EvchanVariant.LARGE else EvchanVariant.CORNER,
            )
            // If the glyph id is not found, the card shows only Evchan and the stars.
            if (glyph != null) {
                GlyphPreview(
                    glyph = glyph,
                    metrics = model.glyphs.metrics,
                    modifier = Modifier.height(if (tall) (if (section) 190.dp else 150.dp) else 90.dp),
                    color = tone.ink,
                    slantDegrees = model.slantDegrees,
                )
            }
            // The card always shows three stars, at 64 dp for a finished section and 48 dp
            // otherwise.
            Stars(3, size = if (section) 64.dp else 48.dp)
        }
    }
}
