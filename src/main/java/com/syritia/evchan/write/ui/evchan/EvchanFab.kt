/*
 * Draws the Evchan character as a round floating button in the bottom-end corner of its parent Box
 * and reports taps through onTouch; it can only be called inside a BoxScope because its placement
 * comes from the parent box.
 */
package com.syritia.evchan.write.ui.evchan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.syritia.evchan.write.ui.design.Design
import com.syritia.evchan.write.ui.theme.Dimens
import com.syritia.evchan.write.ui.theme.Sizes
import com.syritia.evchan.write.voice.Mood

@Composable
fun BoxScope.EvchanFab(mood: Mood, speaking: Boolean, onTouch: () -> Unit, modifier: Modifier = Modifier) {
    val colors = Design.colors
    // One fixed label serves accessibility services whatever the mood or speaking state.
    val a11y = "Евчан — докосни, за да чуеш какво да правиш"
    // Order matters: padding before size keeps the margin outside the circle, shadow precedes clip
    // so it stays visible, and background and click ripple follow clip so both stay round.
    Box(
        modifier = modifier
            .align(Alignment.BottomEnd)
            .padding(Dimens.sp4)
            .size(Sizes.fab)
            .shadow(8.dp, CircleShape)
            .clip(CircleShape)
            .background(colors.card)
            .clickable(onClick = onTouch)
            .semantics { contentDescription = a11y },
        contentAlignment = Alignment.Center,
    ) {
        // Mood and speaking pass straight through, so this button holds no state of its own.
        Evchan(mood = mood, speaking = speaking, variant = EvchanVariant.FAB)
    }
}
