package com.syritia.evchan.write.ui.design

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Access the current design palette from [LocalPalette]. */
object Design {
    val colors: Palette
        /**
         * Reads through the composition local, so callers recompose when a different palette is
         * provided.
         */
        @Composable get() = LocalPalette.current
}

/**
 * Without an enclosing provider, lookups fall back to the light palette.
 */
val LocalPalette = compositionLocalOf { LightPalette }

/**
 * Raised "clay" slab: the face sits [Lip.rest] above the component bottom over a
 * lip-colored base. Pressing animates the face down by [Lip.rest] - [Lip.pressed]
 * and releasing lets it spring back.
 */
@Composable
fun Modifier.clay(
    color: Color,
    lip: Color,
    radius: Dp = Radius.lg,
    pressed: Boolean = false,
): Modifier {
    val p = Design.colors
    // Travel is Lip.rest minus Lip.pressed while pressed and 0 when released. Press and release
    // use separate durations and easings.
    val sink by animateDpAsState(
        targetValue = if (pressed) Lip.rest - Lip.pressed else 0.dp,
        animationSpec = if (pressed) {
            tween(Dur.press, easing = Ease.press)
        } else {
            tween(Dur.release, easing = Ease.spring)
        },
        label = "clay-sink",
    )
    // Drawing happens before the padding and offset, so the lip and face cover the full bounds.
    // The content is then inset by Lip.rest and moved by the same sink as the face.
    return this
        .drawBehind {
            val r = CornerRadius(radius.toPx())
            val sinkPx = sink.toPx()
            // The face is drawn shorter than the component by Lip.rest so the lip shows below it.
            // It is clamped at 0 for components shorter than the lip.
            val faceH = (size.height - Lip.rest.toPx()).coerceAtLeast(0f)
            // Lip: the full-size base behind the face.
            drawRoundRect(color = lip, size = size, cornerRadius = r)
            // The face, shifted down by [sinkPx] while pressed.
            drawRoundRect(
                color = color,
                topLeft = Offset(0f, sinkPx),
                size = Size(size.width, faceH),
                cornerRadius = r,
            )
            // Top highlight fading out, plus an inner highlight at the face's bottom edge.
            // Follows sinkPx so the highlight moves with the face.
            val glow = Brush.verticalGradient(
                colorStops = arrayOf(
                    0f to p.highlightTop,
                    0.18f to Color.Transparent,
                    0.75f to Color.Transparent,
                    1f to p.highlightInner,
                ),
                startY = sinkPx,
                endY = sinkPx + faceH,
            )
            // The gradient spans only the face (startY to endY), so its 0.18 and 0.75 stops scale
            // with faceH. The highlights track the face as it sinks.
            drawRoundRect(brush = glow, topLeft = Offset(0f, sinkPx), size = Size(size.width, faceH), cornerRadius = r)
        }
        .padding(bottom = Lip.rest)
        .offset(y = sink)
}

/** Paper-colored rounded background. */
@Composable
fun Modifier.paper(radius: Dp = Radius.xl): Modifier {
    val p = Design.colors
    return this.drawBehind {
        val r = CornerRadius(radius.toPx())
        drawRoundRect(color = p.paper, size = size, cornerRadius = r)
    }
}
