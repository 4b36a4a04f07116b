package com.syritia.evchan.write.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws a hard, non-blurred shadow in [edge] color offset straight down by [offset].
 *
 * The exact shape's outline is painted, translated down, behind the content.
 */
fun Modifier.depth(
    shape: androidx.compose.ui.graphics.Shape,
    edge: Color,
    offset: Dp = 3.dp,
    /** Optional soft shadow around the whole shape. */
    soft: Color? = null,
    softElevation: Dp = 6.dp,
): Modifier =
    this
        .then(if (soft != null) Modifier.shadow(softElevation, shape, clip = false, ambientColor = soft, spotColor = soft) else Modifier)
        .drawBehind {
            // The outline is built from the modifier's own size and layout direction, so the
            // shadow always matches the shape exactly, including rounded corners in right-to-left
            // layouts.
            val outline = shape.createOutline(size, layoutDirection, this)
            // The offset is converted to pixels for the current density. For example, the default
            // 3.dp becomes 9 px at a density of 3.
            val dy = offset.toPx()
            // Only the y axis moves, so the shadow stays horizontally aligned and shows as a solid
            // band under the bottom edge. Because drawBehind paints first, the shape's content
            // covers the untranslated part.
            translate(0f, dy) {
                // The shadow is filled with no blur. Any softness comes only from the optional
                // shadow modifier applied before this one.
                drawOutline(outline, edge)
            }
        }

/** Standard tile depth with a faint soft shadow. */
@Composable
fun Modifier.tileDepth(shape: androidx.compose.ui.graphics.Shape): Modifier =
    depth(shape, edge = Pishe.colors.edge, offset = 3.dp, soft = Pishe.colors.softShadow.copy(alpha = 0.18f))

/** Button depth — chunky depth below the button. */
@Composable
fun Modifier.buttonDepth(shape: androidx.compose.ui.graphics.Shape): Modifier =
    depth(shape, edge = Pishe.colors.buttonDepth, offset = 4.dp)

/** 'Go' button depth below. */
@Composable
fun Modifier.goDepth(shape: androidx.compose.ui.graphics.Shape): Modifier =
    depth(shape, edge = Pishe.colors.goDepth, offset = 4.dp)

/** Blurred soft shadow. */
@Composable
fun Modifier.bubbleShadow(shape: androidx.compose.ui.graphics.Shape): Modifier =
    shadow(8.dp, shape, ambientColor = Pishe.colors.softShadow.copy(alpha = 0.25f), spotColor = Pishe.colors.softShadow.copy(alpha = 0.25f))

/** Depth for the canvas, with a soft shadow. */
@Composable
fun Modifier.canvasDepth(shape: androidx.compose.ui.graphics.Shape): Modifier =
    depth(shape, edge = Pishe.colors.canvasEdge, offset = 2.dp, soft = Pishe.colors.softShadow.copy(alpha = 0.3f), softElevation = 10.dp)

/** Heavier soft shadow. */
@Composable
fun Modifier.sheetShadow(shape: androidx.compose.ui.graphics.Shape): Modifier =
    shadow(16.dp, shape, ambientColor = Pishe.colors.softShadow.copy(alpha = 0.35f), spotColor = Pishe.colors.softShadow.copy(alpha = 0.35f))
