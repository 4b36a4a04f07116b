/*
 * Builds an Android print job that renders one page for each requested character, at real paper
 * size. `print` picks the paper from the spec and hands a `SheetAdapter` to `PrintManager`. The
 * framework then calls `onLayout`, which stores the chosen attributes and reports the page count.
 * After that it calls `onWrite`, which needs those stored attributes and renders the pages on a
 * worker thread, posting each result back through the main looper. Every page goes through
 * `drawPage`, which switches the canvas from points to millimetres. A `Painter` then draws the
 * framed model with numbered stroke markers, the guide rows with practice glyphs, and a footer.
 */
package com.syritia.evchan.write.print

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.print.pdf.PrintedPdfDocument
import androidx.core.graphics.withSave
import androidx.core.graphics.withScale
import androidx.core.graphics.withTranslation

import com.syritia.evchan.write.glyph.Glyph
import com.syritia.evchan.write.glyph.GlyphGeometry
import com.syritia.evchan.write.glyph.GlyphMetrics
import com.syritia.evchan.write.glyph.GlyphSet
import com.syritia.evchan.write.glyph.Polyline

import java.io.FileOutputStream

/** PDF за печат: по една страница на знак, върху истински хартиен размер. */
object SheetPdf {

    private const val GUIDE = 0xFF7191A8.toInt()
    private const val GUIDE_STRONG = 0xFF4A87B1.toInt()
    private const val INK = 0xFF1043A8.toInt()
    private const val MUTED = 0xFF576172.toInt()
    private const val PAPER_TEXT = 0xFFFEFCF4.toInt()
    private const val PRIMARY = 0xFF1D6EC9.toInt()

    /**
     * Returns silently when the print service cast yields null. The job name joins all requested
     * characters with no separator, and the adapter reuses it for the PDF name. Any paper other
     * than A5 becomes A4, and no minimum margins are requested because the layout applies its own
     * margin.
     */
    fun print(context: Context, spec: SheetSpec, glyphs: GlyphSet) {
        val pm = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
        val job = "Евчан пише ${spec.chars.joinToString("")}"
        val size = if (spec.paper == SheetPaper.A5) PrintAttributes.MediaSize.ISO_A5 else PrintAttributes.MediaSize.ISO_A4
        val attrs = PrintAttributes.Builder()
            .setMediaSize(size)
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .build()
        pm.print(job, SheetAdapter(context.applicationContext, spec, glyphs, job), attrs)
    }

    /**
     * Рисува ЕДИН знак върху страница с размери в точки (pt).
     */
    fun drawPage(
        canvas: Canvas, widthPt: Int, heightPt: Int, glyph: Glyph,
        spec: SheetSpec, metrics: GlyphMetrics,
    ) {
        // The layout is derived from the page's actual size in points, so it follows whatever
        // media the attributes from `onLayout` carry, not necessarily `spec.paper`.
        val layout = SheetLayout.forPagePoints(widthPt, heightPt, spec, metrics)
        val outline = GlyphGeometry.outline(glyph, metrics)
        val painter = Painter(canvas, layout, spec, outline.strokes)
        // Оформлението е в милиметри, страницата — в точки (72 / 25.4 pt на mm).
        canvas.withScale(Units.POINTS_PER_MM, Units.POINTS_PER_MM) {
            withTranslation(layout.margin, layout.margin) {
                painter.draw()
            }
        }
    }

    // --- адаптер за печат ---------------------------------------------------------------

    private class SheetAdapter(
        private val context: Context,
        private val spec: SheetSpec,
        private val glyphs: GlyphSet,
        private val job: String,
    ) : PrintDocumentAdapter() {

        /**
         * Characters with no glyph are dropped. The page count can therefore be smaller than
         * `spec.chars`, and page indexes refer to this filtered list.
         */
        private val pages: List<Glyph> = spec.chars.mapNotNull { glyphs.byChar(it) }
        private val main = Handler(Looper.getMainLooper())
        /**
         * Written by `onLayout` and read by `onWrite`; it stays null until the first layout, in
         * which case `onWrite` fails.
         */
        private var attrs: PrintAttributes? = null

        override fun onLayout(
            oldAttrs: PrintAttributes?, newAttrs: PrintAttributes,
            cancel: CancellationSignal, callback: LayoutResultCallback, extras: Bundle?,
        ) {
            // Stored before the cancel and empty checks, so even a cancelled or failed layout
            // replaces what the next write uses.
            attrs = newAttrs
            if (cancel.isCanceled) { callback.onLayoutCancelled(); return }
            if (pages.isEmpty()) { callback.onLayoutFailed("няма знак за печат"); return }
            val info = PrintDocumentInfo.Builder("$job.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pages.size)
                .build()
            // Content is reported as changed only when the new attributes differ from the old
            // ones.
            callback.onLayoutFinished(info, newAttrs != oldAttrs)
        }

        override fun onWrite(
            ranges: Array<out PageRange>, destination: ParcelFileDescriptor,
            cancel: CancellationSignal, callback: WriteResultCallback,
        ) {
            val a = attrs
            if (a == null) { callback.onWriteFailed("печатът не е подготвен"); return }

            // Rendering and file output happen on this thread, while every callback is posted to
            // the main handler instead.
            Thread {
                var document: PrintedPdfDocument? = null
                try {
                    document = PrintedPdfDocument(context, a)
                    // `startPage(i)` keeps the index from the filtered list, so a selected page
                    // keeps its number. For example, range 1..1 over three glyphs writes only page
                    // 1.
                    pages.forEachIndexed { i, glyph ->
                        if (!wanted(ranges, i)) return@forEachIndexed
                        val page = document.startPage(i)
                        drawPage(page.canvas, page.info.pageWidth, page.info.pageHeight,
                            glyph, spec, glyphs.metrics)
                        document.finishPage(page)
                    }
                    // The whole PDF is written after all wanted pages are finished. `cancel` is
                    // checked only after writing, so a cancelled job still renders every wanted
                    // page.
                    FileOutputStream(destination.fileDescriptor).use { document.writeTo(it) }
                    main.post {
                        if (cancel.isCanceled) callback.onWriteCancelled()
                        else callback.onWriteFinished(ranges.toList().toTypedArray())
                    }
                } catch (e: Exception) {
                    // Any exception from creating, drawing or writing ends up here; its message
                    // may be null.
                    main.post { callback.onWriteFailed(e.message) }
                } finally {
                    // The document and the descriptor are closed on success and on failure alike; a
                    // descriptor close error is swallowed so it cannot replace the result posted.
                    document?.close()
                    runCatching { destination.close() }
                }
            }.start()
        }

        /**
         * Ranges are inclusive at both ends, so 0..2 accepts 0, 1 and 2. `ALL_PAGES` matches any
         * index.
         */
        private fun wanted(ranges: Array<out PageRange>, index: Int): Boolean =
            ranges.any { r ->
                r == PageRange.ALL_PAGES || (index >= r.start && index <= r.end)
            }
    }

    // --- рисуване --------------------------------------------------------------------------

    private class Painter(
        private val canvas: Canvas,
        private val layout: SheetLayout,
        private val spec: SheetSpec,
        private val strokes: List<Polyline>,
    ) {

        /**
         * Each polyline becomes one path that moves to its first point and lines to the rest. A
         * single point gives a path with only a move, and no points makes `first()` throw.
         */
        private val paths: List<Path> = strokes.map { p ->
            Path().apply {
                moveTo(p.points.first().x, p.points.first().y)
                for (q in p.points.drop(1)) lineTo(q.x, q.y)
            }
        }

        /**
         * All widths are in millimetres because the canvas is already scaled. Alpha is set after
         * colour because assigning the colour also sets its alpha byte. The 0..1 value is
         * truncated into 0..255, so 0.5 becomes 127.
         */
        private fun stroke(color: Int, widthMm: Float, alpha: Float = 1f) =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                this.strokeWidth = widthMm
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
                this.color = color
                this.alpha = (alpha * 255).toInt()
            }

        private fun fill(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            this.color = color
        }

        /**
         * Text size is also in millimetres under the scaled canvas.
         */
        private fun text(color: Int, sizeMm: Float, align: Paint.Align) =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = color
                textSize = sizeMm
                textAlign = align
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }

        /**
         * Drawing order is header, then rows, then footer, and later drawing paints over earlier
         * drawing.
         */
        fun draw() {
            val w = layout.width
            val h = layout.height

            drawHeader()
            for (row in 0 until spec.rows) drawRow(row)

            // Right-aligned at the content width and raised by the inset from the content bottom.
            canvas.drawText(SheetMetrics.SITE, w, h - SheetMetrics.FOOTER_INSET,
                text(MUTED, SheetMetrics.FOOTER_FONT, Paint.Align.RIGHT))
        }

        /** Знакът, наклонен и мащабиран към мястото си; пунктирът се напасва към дължината на всяка черта. */
        private fun drawGlyph(p: Placement, widthMm: Float, dashed: Boolean, alpha: Float) {
            canvas.withSave {
                // Canvas transforms apply to the glyph in reverse order. A point is first shifted
                // so the glyph pivot sits at the origin, then scaled uniformly, then sheared
                // horizontally by −tan, and finally moved to the pivot on the sheet.
                translate(p.cx, p.pivotSheetY)
                skew(-p.tan, 0f)
                canvas.withSave {
                    scale(p.scale, p.scale)
                    translate(-p.pivotX, -p.pivotY)

                    // The width is divided by the scale because the paint lives inside the scale
                    // transform. For example, 0.6 mm at scale 2 becomes 0.3 units, which renders
                    // as 0.6 mm.
                    val paint = stroke(INK, widthMm / p.scale, alpha)
                    paths.forEachIndexed { i, path ->
                        if (dashed) {
                            // Dash and gap are also divided by the scale, and each stroke's own
                            // length goes into `DashFit`. The shared paint's effect is reassigned
                            // for every path, so dashed and solid settings never leak between
                            // calls.
                            val dash = DashFit.fit(strokes[i].length, SheetMetrics.DASH / p.scale, SheetMetrics.DASH_GAP / p.scale)
                            paint.pathEffect = DashPathEffect(floatArrayOf(dash.dash, dash.gap), 0f)
                        } else {
                            paint.pathEffect = null
                        }
                        canvas.drawPath(path, paint)
                    }
                }
            }
        }

        private fun drawHeader() {
            // One factor sizes the marker radius, the arrow length and the number font together.
            val m = layout.markerFactor

            canvas.drawRoundRect(
                RectF(0f, 0f, layout.boxWidth, layout.boxHeight), 4f, 4f, stroke(GUIDE, SheetMetrics.STROKE_GUIDE),
            )

            // Моделът пред детето: трасиран, със стрелки.
            val header = layout.headerPlacement()
            drawGlyph(header, SheetMetrics.STROKE_HEADER, dashed = false, alpha = SheetMetrics.OPACITY_HEADER)

            // Номерирано кръгче в началото на всяка черта и стрелка по посоката ѝ.
            val r = m * SheetMetrics.MARKER_RADIUS
            val arrow = m * SheetMetrics.ARROW_LENGTH
            val line = stroke(PRIMARY, SheetMetrics.STROKE_MARKER)
            val dot = fill(PRIMARY)
            val number = text(PAPER_TEXT, m * SheetMetrics.MARKER_FONT, Paint.Align.CENTER)

            strokes.forEachIndexed { index, poly ->
                val start = poly.start
                // The direction at the start of the stroke is mapped through the header placement,
                // so the arrow follows the slanted, scaled model.
                val local = poly.startDirection(8f)
                val x = header.x(start.x, start.y)
                val y = header.y(start.y)
                val (dx, dy) = header.direction(local.x, local.y)
                val tipX = x + dx * arrow
                val tipY = y + dy * arrow

                // The shaft starts the radius plus a gap away from the start point and ends at the
                // tip. These offsets are multiplied by (dx, dy), so they equal millimetres only
                // when that direction has unit length.
                canvas.drawLine(x + (r + SheetMetrics.ARROW_GAP) * dx, y + (r + SheetMetrics.ARROW_GAP) * dy, tipX, tipY, line)
                arrowHead(tipX, tipY, dx, dy, 1.5f, dot)
                // The dot is drawn after the shaft and head and covers anything under it; the
                // number is drawn last so it sits on top.
                canvas.drawCircle(x, y, r, dot)
                // Lowering the baseline by 0.35 of the font size puts the digit roughly at the
                // dot's centre.
                canvas.drawText((index + 1).toString(), x, y + m * SheetMetrics.MARKER_FONT * 0.35f, number)
            }

            // Полета за име и дата вдясно от рамката.
            val cx = layout.boxWidth + SheetMetrics.LABEL_GAP
            val lab = text(MUTED, 3.4f, Paint.Align.LEFT)
            val line2 = stroke(GUIDE, SheetMetrics.STROKE_GUIDE)
            // Each label sits 1.2 mm above its line. The line starts 12 mm right of the label and
            // runs to the content width, at a fraction of the box height.
            listOf("Име:" to SheetMetrics.NAME_LINE, "Дата:" to SheetMetrics.DATE_LINE).forEach { (label, yf) ->
                val y = layout.boxHeight * yf
                canvas.drawText(label, cx, y - 1.2f, lab)
                canvas.drawLine(cx + 12f, y, layout.width, y, line2)
            }
        }

        /**
         * Draws a filled triangle: the tip is s ahead along (dx, dy), and the two base corners lie
         * ±s along the perpendicular (−dy, dx) through (x, y). With s = 1.5 and direction (1, 0),
         * the corners are (x+1.5, y), (x, y+1.5) and (x, y−1.5).
         */
        private fun arrowHead(x: Float, y: Float, dx: Float, dy: Float, s: Float, paint: Paint) {
            val px = -dy
            val py = dx
            val head = Path().apply {
                moveTo(x + dx * s, y + dy * s)
                lineTo(x + px * s, y + py * s)
                lineTo(x - px * s, y - py * s)
                close()
            }
            canvas.drawPath(head, paint)
        }

        private fun drawRow(row: Int) {
            val w = layout.width
            val top = layout.guideTop(row)
            val mid = layout.guideMid(row)
            val base = layout.guideBase(row)

            // Линиите на реда: горна, пунктирана средна и по-дебела базова.
            if (spec.lines >= 1) {
                canvas.drawLine(0f, top, w, top, stroke(GUIDE, SheetMetrics.STROKE_GUIDE))
                // Dash and gap of 1 are millimetres under the scaled canvas.
                val middle = stroke(GUIDE, SheetMetrics.STROKE_GUIDE).apply { pathEffect = DashPathEffect(floatArrayOf(1f, 1f), 0f) }
                canvas.drawLine(0f, mid, w, mid, middle)
                canvas.drawLine(0f, base, w, base, stroke(GUIDE_STRONG, SheetMetrics.STROKE_BASE))
            }

            // Наклонени помощни линии от долната до горната линия, изрязани до страницата.
            if (spec.lines >= 2) {
                // With `lines` at 0 nothing is drawn, at 1 only the three horizontal guides
                // appear, and at 2 or more the slants are added.
                val slant = stroke(GUIDE, SheetMetrics.STROKE_GUIDE, alpha = SheetMetrics.OPACITY_SLANT)
                val desc = layout.guideDesc(row)
                val lean = layout.slantLean(row)
                canvas.withSave {
                    // The canvas is already translated by the margin, so this clip keeps the
                    // slants inside the content area.
                    clipRect(0f, 0f, w, layout.height)
                    for (x0 in layout.slantLineStarts(row)) {
                        // Each slant rises from the descender guide to the top guide, shifted
                        // right by the lean.
                        canvas.drawLine(x0, desc, x0 + lean, top, slant)
                    }
                }
            }

            // Ниво 1: плътно трасиране; иначе тънък пунктир. На ниво 3 — само първата клетка.
            val trace = spec.level == 1
            // Level 1 traces solidly at trace opacity, and every other level uses the thinner
            // dashed stroke at full opacity. Level 3 stops after cell 0, leaving the remaining
            // cells empty.
            for (cell in 0 until layout.cells) {
                if (spec.level == 3 && cell > 0) break
                val p = layout.cellPlacement(row, cell)
                drawGlyph(p,
                    widthMm = if (trace) SheetMetrics.STROKE_TRACE else SheetMetrics.STROKE_LETTER,
                    dashed = !trace,
                    alpha = if (trace) SheetMetrics.OPACITY_TRACE else 1f,
                )
            }
        }
    }
}
