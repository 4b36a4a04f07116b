package com.syritia.evchan.write.ui

import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp

import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.glyph.Polyline
import com.syritia.evchan.write.tracing.GlyphMapping
import com.syritia.evchan.write.tracing.StrokeInput
import com.syritia.evchan.write.tracing.TraceTarget
import com.syritia.evchan.write.ui.design.Design
import com.syritia.evchan.write.ui.design.Palette

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/** Default slant, in degrees, for the practice canvas. */
const val DEFAULT_SLANT = 10f

/** Test tag of the practice canvas, where tests draw. */
const val TRACE_CANVAS_TAG = "trace-canvas"

/**
 * The interactive practice surface. It renders, in order:
 *  1. guidelines + grid (if [CanvasView.showGuides]),
 *  2. the model glyph together with its channel and start markers,
 *  3. an optional animated teaching [CanvasView.demo],
 *  4. the child's ink.
 *
 * Input points are mapped into glyph space; when [CanvasView.constrainToCorridor] is set,
 * points outside the [TraceTarget]'s corridor are dropped and [onLeftCorridor] is called once
 * per exit. Accepted points are fed to the [StrokeInput] as down/move, and a lift ends the stroke.
 */
@Composable
fun TraceCanvas(
    target: TraceTarget,
    input: StrokeInput,
    view: CanvasView,
    modifier: Modifier = Modifier,
    slantDegrees: Float = DEFAULT_SLANT,
    onPoint: (Point, inBand: Boolean) -> Unit = { _, _ -> },
    onStrokeEnd: (List<Point>) -> Unit = { _ -> },
    onLeftCorridor: () -> Unit = {},
) {
    val colors = Design.colors
    val textMeasurer = rememberTextMeasurer()
    val metrics = target.metrics

    // Recomposition tick driven by the child's input, so the trail redraws as points arrive.
    val version = remember(input) { mutableIntStateOf(0) }
    DisposableEffect(input) {
        // Any change in the input bumps the tick, and reading it in the draw block invalidates the
        // canvas.
        input.onChange = { version.intValue++ }
        // Clears the callback so a replaced or removed canvas stops receiving changes.
        onDispose { input.onChange = null }
    }

    // Keep the canvas at the glyph's own width/height ratio, capped at 1.
    val ratio = remember(metrics) { (metrics.width / metrics.height).coerceAtMost(1f) }

    Box(modifier = modifier.aspectRatio(ratio).testTag(TRACE_CANVAS_TAG), contentAlignment = Alignment.TopStart) {
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(target, input, slantDegrees, view.constrainToCorridor, view.activeStroke) {
                    // Restarted when the target, the input, the slant, the corridor rule or the
                    // focused stroke changes; the mapping reads the canvas's current size.
                    fun mapping() = mappingFor(
                        size.width.toFloat(), size.height.toFloat(), target, slantDegrees,
                    )
                    // One active pointer at a time; a pressed stylus displaces any other pointer.
                    awaitPointerEventScope {
                        var active: PointerId? = null
                        var activeType = PointerType.Unknown
                        var wasOutside = false
                        fun accept(px: Float, py: Float, first: Boolean) {
                            val pt = mapping().toGlyph(px, py)
                            val inside = !view.constrainToCorridor || target.isInsideCorridor(pt)
                            // Rejected points never reach the input, so the stroke continues from
                            // the last accepted point when the pointer comes back inside.
                            if (!inside) {
                                // Reports only the first point of each run outside the corridor;
                                // wasOutside is cleared by the next accepted point or a new down.
                                if (!wasOutside) { wasOutside = true; onLeftCorridor() }
                                return
                            }
                            wasOutside = false
                            // If the down point itself is outside, no down is sent and later moves
                            // arrive without one; StrokeInput must handle a move with no open
                            // stroke.
                            if (first) input.down(pt) else input.move(pt)
                            // inside is always true here, because points outside the corridor
                            // return early.
                            onPoint(pt, inside)
                        }
                        while (true) {
                            val event = awaitPointerEvent(PointerEventPass.Main)
                            val changes = event.changes
                            val stylusDown = changes.any {
                                it.type == PointerType.Stylus && it.pressed
                            }
                            // A pressed stylus takes over from any other pointer, and while it is
                            // held no other pointer can start a stroke.
                            if (active != null && activeType != PointerType.Stylus && stylusDown) {
                                input.cancel()
                                active = null
                            }
                            if (active == null) {
                                val down = changes.firstOrNull {
                                    it.type == PointerType.Stylus && it.changedToDown()
                                } ?: changes.firstOrNull { it.changedToDown() && !stylusDown }
                                if (down != null) {
                                    active = down.id
                                    activeType = down.type
                                    // Each new stroke starts with a fresh exit report, whatever
                                    // the previous stroke did.
                                    wasOutside = false
                                    accept(down.position.x, down.position.y, true)
                                    down.consume()
                                }
                                // The down event is used only to start the stroke; other changes
                                // in the same event are not looked at until the next event.
                                continue
                            }
                            val change = changes.firstOrNull { it.id == active }
                            // The active pointer vanished from the event without a lift, so the
                            // stroke is cancelled rather than handed to onStrokeEnd.
                            if (change == null) {
                                input.cancel()
                                active = null
                            } else if (change.pressed) {
                                // Feed the batched historical samples before the current position.
                                change.historical.forEach { accept(it.position.x, it.position.y, false) }
                                accept(change.position.x, change.position.y, false)
                                change.consume()
                            } else {
                                // up() may return null, in which case onStrokeEnd is not called.
                                input.up()?.let(onStrokeEnd)
                                active = null
                                change.consume()
                            }
                        }
                    }
                },
        ) {
            // Built from the same size and slant as the input mapping, so ink is drawn where it
            // was touched.
            val mapping = mappingFor(size.width, size.height, target, slantDegrees)
            if (view.showGuides) drawGuides(target, mapping, colors)
            drawTarget(target, mapping, view, colors, textMeasurer)
            drawChild(input, version.intValue, mapping, colors)
        }
    }
}

/** Fits the glyph into a canvas of the given size, padded by 5% of the shorter side. */
private fun mappingFor(
    width: Float,
    height: Float,
    target: TraceTarget,
    slant: Float,
): GlyphMapping = GlyphMapping.fit(target.metrics, width, height, minOf(width, height) * 0.05f, slant)

/* ─────────────────────────── Guides ─────────────────────────── */

private fun DrawScope.drawGuides(
    target: TraceTarget,
    mapping: GlyphMapping,
    colors: Palette,
) {
    val m = target.metrics
    val left = mapping.toCanvasX(Point(0f, m.baseLine))
    val right = mapping.toCanvasX(Point(m.width, m.baseLine))

    // Horizontal lines: ascender, cap line, x-height, baseline, descender.
    val horizontals = listOf(
        m.ascender to colors.guide,
        m.capLine to colors.guide,
        m.xLine to colors.guide,
        m.baseLine to colors.guide,
        m.descender to colors.guide,
    )
    for ((y, color) in horizontals) {
        val cy = mapping.toCanvasY(Point(0f, y))
        // Exact comparison works because y is taken directly from m.baseLine. If another guide
        // shares the baseline value, it gets the baseline's weight too.
        val isBase = y == m.baseLine
        drawLine(
            color = color,
            start = Offset(left, cy),
            end = Offset(right, cy),
            strokeWidth = if (isBase) 2.dp.toPx() else 1.dp.toPx(),
            pathEffect = if (isBase || y == m.xLine) null else dashed(),
        )
    }

    // Faint dashed vertical lines at quarters of the glyph width.
    val top = mapping.toCanvasY(Point(0f, m.ascender))
    val bottom = mapping.toCanvasY(Point(0f, m.descender))
    val step = m.width / 4f
    var x = 0f
    // A step of a quarter width gives five lines, at 0, ¼, ½, ¾ and the full width, unless float
    // rounding drops the last one.
    while (x <= m.width) {
        // Top and bottom are mapped separately, so with a slant the vertical guides lean with the
        // glyph.
        val cx = mapping.toCanvasX(Point(x, m.descender))
        drawLine(
            color = colors.guide.copy(alpha = 0.5f),
            start = Offset(cx, bottom),
            end = Offset(mapping.toCanvasX(Point(x, m.ascender)), top),
            strokeWidth = 1.dp.toPx(),
            pathEffect = dashed(),
        )
        x += step
    }
}

private fun DrawScope.dashed(): PathEffect =
    PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 6.dp.toPx()))

/* ─────────────────────────── Target (model glyph, channel, and start marker) ─────────────────────────── */

private fun DrawScope.drawTarget(
    target: TraceTarget,
    mapping: GlyphMapping,
    view: CanvasView,
    colors: Palette,
    measurer: TextMeasurer,
) {
    val corridor = mapping.toCanvasLength(target.corridorWidth)
    val edgePx = mapping.toCanvasLength(target.channelEdge)
    val inkWidth = mapping.toCanvasLength(target.metrics.xHeight * 0.085f)

    val paths = target.strokes.map { it.toPath(mapping) }

    // 1) Channel around the model, drawn when enabled. The stroke the child is
    // focused on gets the full-strength edge.
    if (view.showChannel) {
        paths.forEachIndexed { i, path ->
            val focused = view.activeStroke < 0 || i == view.activeStroke
            val edge = if (focused) colors.channelEdge else colors.channelEdge.copy(alpha = 0.35f)
            drawPath(
                path = path,
                color = edge,
                style = Stroke(width = corridor, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
        // Paper-colored inner band, so only the channel's edges remain visible.
        paths.forEach { path ->
            drawPath(
                path = path,
                color = colors.paper,
                style = Stroke(
                    width = (corridor - 2f * edgePx).coerceAtLeast(1f),
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                ),
            )
        }
    }

    // 2) Model glyph at ghost layer, with start markers + order numbers on top.
    paths.forEachIndexed { i, path ->
        val active = view.activeStroke < 0 || i == view.activeStroke
        // Strokes before the focused one count as already written; with no focus, done is always
        // false.
        val done = view.activeStroke >= 0 && i < view.activeStroke
        // Model line for the focused and already written strokes, dashed if the target has a dash.
        if (view.showDots && (active || done)) {
            drawPath(
                path = path,
                color = colors.guide,
                style = Stroke(
                    width = inkWidth * 0.8f,
                    cap = StrokeCap.Round,
                    pathEffect = target.dash?.let {
                        PathEffect.dashPathEffect(
                            floatArrayOf(
                                mapping.toCanvasLength(it.on),
                                mapping.toCanvasLength(it.off),
                            ),
                        )
                    },
                ),
            )
        }
        if (view.ghostAlpha > 0f) {
            drawPath(
                path = path,
                color = colors.ink.copy(alpha = view.ghostAlpha),
                style = Stroke(width = inkWidth, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
    }

    if (view.showNumbers) drawStarts(target, mapping, view, colors, measurer)

    // 3) Teaching demo (render-only), drawn on top with the real ink weight.
    view.demo?.let { demo -> drawDemo(target, mapping, view.demoStroke, demo, colors, inkWidth) }
}

/** A numbered start marker plus a small direction arrow for each stroke. */
private fun DrawScope.drawStarts(
    target: TraceTarget,
    mapping: GlyphMapping,
    view: CanvasView,
    colors: Palette,
    measurer: TextMeasurer,
) {
    target.startPoints.forEachIndexed { i, start ->
        val focused = view.activeStroke < 0 || i == view.activeStroke
        // Only the focused stroke's marker is shown, or all markers when none is focused.
        if (!focused) return@forEachIndexed

        val cx = mapping.toCanvasX(start)
        val cy = mapping.toCanvasY(start)
        val center = Offset(cx, cy)
        // The radius scales with the x-height, so markers keep their size relative to the glyph on
        // any canvas.
        val r = mapping.toCanvasLength(target.metrics.xHeight * 0.16f)

        drawCircle(color = colors.gentle, radius = r, center = center)

        val label = measurer.measure(
            text = (i + 1).toString(),
            style = TextStyle(
                color = colors.primaryForeground,
                fontSize = (r * 1.1f).toSp(),
            ),
        )
        drawText(
            textLayoutResult = label,
            topLeft = Offset(center.x - label.size.width / 2f, center.y - label.size.height / 2f),
        )

        // Direction arrow from the start marker.
        val dir = target.startDirections[i]
        drawArrow(center, dir, r, colors.gentle)
    }
}

private fun DrawScope.drawArrow(
    from: Offset,
    direction: Point,
    r: Float,
    color: Color,
) {
    // A zero direction draws no arrow, because atan2 would give no meaningful head angle.
    if (direction.x == 0f && direction.y == 0f) return
    val len = r * 2.4f
    // The arrow is 2.4 radii long when the direction has unit length; other lengths scale it.
    val tip = Offset(from.x + direction.x * len, from.y + direction.y * len)
    drawLine(color, from, tip, strokeWidth = r * 0.34f, cap = StrokeCap.Round)
    // Small head.
    val headLen = r * 0.8f
    val angle = atan2(direction.y, direction.x)
    // The two head strokes point 2.5 radians (about 143°) either side of the shaft, so they sweep
    // back from the tip.
    for (d in listOf(angle + 2.5f, angle - 2.5f)) {
        val hp = Offset(
            tip.x + cos(d) * headLen,
            tip.y + sin(d) * headLen,
        )
        drawLine(color, tip, hp, strokeWidth = r * 0.34f, cap = StrokeCap.Round)
    }
}

/* ─────────────────────────── Demo ─────────────────────────── */

private fun DrawScope.drawDemo(
    target: TraceTarget,
    mapping: GlyphMapping,
    strokeIndex: Int,
    progress: Float,
    colors: Palette,
    inkWidth: Float,
) {
    val polyline = target.strokes.getOrNull(strokeIndex) ?: return
    // Progress is clamped only here; pointAt receives the raw value.
    val path = polyline.toPath(mapping, upTo = progress.coerceIn(0f, 1f))
    drawPath(
        path = path,
        color = colors.ink,
        style = Stroke(width = inkWidth, cap = StrokeCap.Round, join = StrokeJoin.Round),
    )
    // A gentle traveling dot at the demo's leading edge.
    val tip = polyline.pointAt(progress)
    val p = Offset(mapping.toCanvasX(tip), mapping.toCanvasY(tip))
    drawCircle(color = colors.gentle, radius = inkWidth * 0.9f, center = p)
}

/* ─────────────────────────── Child's input (wet ink) ─────────────────────────── */

private fun DrawScope.drawChild(
    input: StrokeInput,
    @Suppress("UNUSED_PARAMETER") version: Int,
    mapping: GlyphMapping,
    colors: Palette,
) {
    // The child's ink is slightly heavier than the model ink.
    val width = mapping.toCanvasLength(mapping.metrics.xHeight * 0.095f)
    for (points in input.strokes) {
        // A stroke with a single point draws nothing, so a tap leaves no visible dot.
        if (points.size < 2) continue
        val path = Path()
        var prev = Offset(mapping.toCanvasX(points[0]), mapping.toCanvasY(points[0]))
        path.moveTo(prev.x, prev.y)
        for (i in 1 until points.size) {
            val cur = Offset(mapping.toCanvasX(points[i]), mapping.toCanvasY(points[i]))
            // Quad smoothing for a rounded hand-drawn look.
            path.quadraticTo(prev.x, prev.y, (prev.x + cur.x) / 2f, (prev.y + cur.y) / 2f)
            prev = cur
        }
        // Closes the gap between the last midpoint and the final sample.
        path.lineTo(prev.x, prev.y)
        drawPath(
            path = path,
            color = colors.childInk,
            style = Stroke(width = width, cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }
}

/* ─────────────────────────── Helpers ─────────────────────────── */

/** Canvas [Path] for a polyline, optionally only the leading fraction (for the demo). */
private fun Polyline.toPath(mapping: GlyphMapping, upTo: Float = 1f): Path {
    val path = Path()
    // At least two points are kept, so a small progress still shows a short segment. For example,
    // 10 points at 0.35 give 3. With fewer than two points this would read past the end.
    val count = if (upTo >= 1f) points.size else (points.size * upTo).toInt().coerceAtLeast(2)
    for (i in 0 until count) {
        val x = mapping.toCanvasX(points[i])
        val y = mapping.toCanvasY(points[i])
        if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    return path
}
