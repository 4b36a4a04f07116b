/*
 * Compose building blocks for a glyph-writing screen: a canvas preview that draws a glyph's
 * outline strokes through a fitted mapping, a three-star rating, a square glyph tile that combines
 * the two, clay-styled buttons, a hint text and a hairline divider. Each pressable piece keeps its
 * own MutableInteractionSource, collects a pressed flag from it and passes that flag into clay.
 * The same source goes to clickable with no indication, so clay's press styling is the only visual
 * feedback. Colors come from Design.colors and sizes from Dimens and Sizes.
 */
package com.syritia.evchan.write.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

import com.syritia.evchan.write.glyph.Glyph
import com.syritia.evchan.write.glyph.GlyphGeometry
import com.syritia.evchan.write.glyph.GlyphMetrics
import com.syritia.evchan.write.tracing.GlyphMapping
import com.syritia.evchan.write.ui.design.Design
import com.syritia.evchan.write.ui.design.Radius
import com.syritia.evchan.write.ui.design.clay
import com.syritia.evchan.write.ui.theme.Dimens
import com.syritia.evchan.write.ui.theme.Sizes

/* Small, generic design-system pieces. */

/** Static preview of a glyph. */
@Composable
fun GlyphPreview(
    glyph: Glyph,
    metrics: GlyphMetrics,
    modifier: Modifier = Modifier,
    color: Color = Design.colors.ink,
    slantDegrees: Float = DEFAULT_SLANT,
) {
    // The outline is cached per glyph and metrics, so recomposing with a new color or slant reuses
    // it. Fitting happens inside the draw block because it needs the measured canvas size.
    val outline = remember(glyph, metrics) { GlyphGeometry.outline(glyph, metrics) }
    // The canvas aspect ratio comes from the metrics, so the preview keeps the glyph's proportions
    // whatever width the parent gives it.
    Canvas(modifier.aspectRatio(metrics.width / metrics.height)) {
        // Padding is 8% of the shorter side. For example, a 200 by 300 px canvas passes 16 px.
        val mapping = GlyphMapping.fit(
            metrics,
            size.width,
            size.height,
            paddingPx = minOf(size.width, size.height) * 0.08f,
            slantDegrees = slantDegrees,
        )
        outline.strokes.forEach { polyline ->
            val path = Path()
            polyline.points.forEachIndexed { index, p ->
                val x = mapping.toCanvasX(p)
                val y = mapping.toCanvasY(p)
                // The first point of each polyline starts a new subpath and later points add line
                // segments, so separate strokes are never joined.
                if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            // Stroke width is 10% of the x-height, converted through the mapping, so line
            // thickness scales with the fitted glyph rather than staying fixed in pixels.
            drawPath(
                path,
                color,
                style = Stroke(
                    width = mapping.toCanvasLength(metrics.xHeight * 0.10f),
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                ),
            )
        }
    }
}

/** Three small 5-pointed stars; the first `count` are filled, the rest muted. */
@Composable
fun Stars(count: Int, modifier: Modifier = Modifier, size: Dp = Sizes.star) {
    val c = Design.colors
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(Sizes.starGap)) {
        repeat(3) { index ->
            Canvas(Modifier.size(size)) {
                // A count of 3 or more fills every star, and a count of 0 or less fills none.
                val filled = index < count
                // Inside the Canvas, this.size is the draw area in pixels, not the Dp parameter
                // named size.
                val path = starPath(this.size.width / 2f, this.size.height / 2f, this.size.minDimension / 2f)
                drawPath(path, if (filled) c.star else c.muted)
                // Only filled stars get an outline in the lip color, 7% of the star's shorter side
                // wide, drawn over the fill.
                if (filled) drawPath(path, c.starLip, style = Stroke(this.size.minDimension * 0.07f))
            }
        }
    }
}

/**
 * Builds a closed ten-point star by alternating the outer radius with an inner radius of 0.46
 * times it, in steps of 36 degrees starting at -90 so the first tip points up. For example, with
 * cx = cy = r = 50, point 0 is (50, 0), and point 1 lies at radius 23 and -54 degrees, about
 * (63.5, 31.4).
 */
fun starPath(cx: Float, cy: Float, radius: Float): Path {
    val path = Path()
    val inner = radius * 0.46f
    for (i in 0 until 10) {
        val r = if (i % 2 == 0) radius else inner
        val angle = (i * 36f - 90f) * PI.toFloat() / 180f
        val x = cos(angle) * r + cx
        val y = sin(angle) * r + cy
        if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    path.close()
    return path
}

/**
 * A square, tappable card showing a glyph preview above its stars. Learned tiles switch the
 * background, the lip and the glyph color to the star palette. The accessibility description reads
 * the glyph name and its star count out of three.
 */
@Composable
fun GlyphTile(
    glyph: Glyph,
    metrics: GlyphMetrics,
    stars: Int,
    learned: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    slantDegrees: Float = DEFAULT_SLANT,
) {
    val c = Design.colors
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    val tile = modifier
        .aspectRatio(1f)
        .clay(
            radius = Radius.lg,
            color = if (learned) c.gentleSoft else c.card,
            lip = if (learned) c.starLip else c.cardLip,
            pressed = pressed,
        )
        .clickable(interactionSource = interaction, indication = null, onClick = onClick)
        .padding(horizontal = Dimens.sp2, vertical = Dimens.sp1)
        .semantics { contentDescription = "${glyph.name}, $stars от 3 звезди" }

    // The preview's weight with fill = false lets it shrink inside the square, so the stars below
    // always keep room.
    Column(tile, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        GlyphPreview(
            glyph = glyph,
            metrics = metrics,
            color = if (learned) c.starLip else c.ink,
            slantDegrees = slantDegrees,
            modifier = Modifier
                .weight(1f, fill = false)
                .fillMaxWidth(),
        )
        Stars(stars, Modifier.padding(top = Dimens.sp1 / 2), Sizes.star)
    }
}

/** A round button with a bottom lip. */
@Composable
fun RoundIconButton(
    label: String,
    size: Dp = Dimens.touchParent,
    background: Color = Design.colors.muted,
    lip: Color = Design.colors.border,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // A circular clay button whose content is centered, announced by label because the content
    // itself may carry no description.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    Box(
        Modifier
            .size(size)
            .clay(
                radius = Radius.full,
                color = background,
                lip = lip,
                pressed = pressed,
            )
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/** Colored, consistent icon tint for the action icons. */
@Composable
fun Glyphicon(icon: ImageVector, tint: Color, modifier: Modifier = Modifier, size: Dp = Dimens.sp5) {
    Icon(icon, contentDescription = null, modifier = modifier.size(size), tint = tint)
}

/**
 * A clay button with its label below. The style picks the fill and lip colors, and GO also gets
 * the larger button and icon sizes. SOFT buttons tint the icon with ink, and the other styles use
 * primaryForeground.
 */
@Composable
fun ActionButton(
    label: String,
    icon: ImageVector,
    style: ActionStyle = ActionStyle.SOFT,
    onClick: () -> Unit,
) {
    val c = Design.colors
    val size = if (style == ActionStyle.GO) Sizes.actionLarge else Dimens.touchMin
    val fill = when (style) {
        ActionStyle.SOFT -> c.card
        ActionStyle.PRIMARY -> c.sky
        ActionStyle.GO -> c.primary
    }
    val lip = when (style) {
        ActionStyle.SOFT -> c.cardLip
        ActionStyle.PRIMARY -> c.skyLip
        ActionStyle.GO -> c.primaryLip
    }
    val tint = if (style == ActionStyle.SOFT) c.ink else c.primaryForeground
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.sp1), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier
                .size(size)
                .clay(radius = Radius.lg, color = fill, lip = lip, pressed = pressed)
                .clickable(interactionSource = interaction, indication = null, onClick = onClick)
                .semantics { contentDescription = label },
            contentAlignment = Alignment.Center,
        ) {
            Glyphicon(
                icon = icon,
                tint = tint,
                size = if (style == ActionStyle.GO) Dimens.sp6 else Sizes.actionIcon,
            )
        }
        // The label appears both as visible text and as the button's content description.
        Text(label, color = c.mutedForeground, style = MaterialTheme.typography.labelSmall)
    }
}

/** Secondary parent-facing info. */
@Composable
fun ParentHint(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier, color = Design.colors.mutedForeground, style = MaterialTheme.typography.bodySmall)
}

@Composable
fun Divider(modifier: Modifier = Modifier) {
    // A full-width line in the border color, as thick as Sizes.hairline.
    Box(modifier.fillMaxWidth().height(Sizes.hairline).background(Design.colors.border))
}
