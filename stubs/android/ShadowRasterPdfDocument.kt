/*
 * Keeps each open document's pages in a static map under the handle it returns, and draws each
 * page into a bitmap. Android's Skia backend, by contrast, keeps drawing as vector PDF content
 * rather than one image per page.
 */
package com.syritia.evchan.write.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.util.zip.DeflaterOutputStream

/**
 * Stands in for the PDF renderer behind android.graphics.pdf.PdfDocument (and PrintedPdfDocument).
 * Robolectric has no PdfDocument natives (the native runtime has no Skia PDF backend), so
 * nativeCreateDocument() returns 0 and every call throws "document is closed!".
 * This shadow implements the 5 natives: each page is a NATIVE-mode raster Canvas (1 px per point),
 * writeTo() emits a minimal PDF with one Flate RGB image per page.
 * Registered for every test in src/test/resources/robolectric.properties (shadows=...).
 */
@Implements(PdfDocument::class)
class ShadowRasterPdfDocument {
    class Page(val bitmap: Bitmap, val w: Int, val h: Int, val left: Int, val top: Int)
    class Doc { val pages = mutableListOf<Page>(); var current: Page? = null }

    companion object {
        private val docs = HashMap<Long, Doc>()
        private var next = 1L

        @JvmStatic @Implementation
        fun nativeStartPage(doc: Long, w: Int, h: Int, l: Int, t: Int, r: Int, b: Int): Long {
            val bmp = Bitmap.createBitmap(r - l, b - t, Bitmap.Config.ARGB_8888)
            docs.getValue(doc).current = Page(bmp, w, h, l, t)
            val init = Canvas::class.java.getDeclaredMethod("nInitRaster", Long::class.javaPrimitiveType)
            init.isAccessible = true
            return init.invoke(null, bmp.nativeInstance) as Long   // owned (and freed) by PdfDocument's PdfCanvas
        }
    }

    @Implementation fun nativeCreateDocument(): Long = synchronized(docs) { val id = next++; docs[id] = Doc(); id }
    @Implementation fun nativeFinishPage(doc: Long) { val d = docs.getValue(doc); d.pages += d.current!!; d.current = null }
    @Implementation fun nativeClose(doc: Long) { docs.remove(doc) }
    /**
     * The chunk argument is ignored here. Android's native code streams its output through that
     * buffer, while this stub writes the whole PDF to out at once.
     */
    @Implementation fun nativeWriteTo(doc: Long, out: OutputStream, chunk: ByteArray) { writePdf(docs.getValue(doc).pages, out) }

    private fun writePdf(pages: List<Page>, out: OutputStream) {
        val pdf = ByteArrayOutputStream(); val offsets = ArrayList<Int>()
        fun w(s: String) = pdf.write(s.toByteArray(Charsets.ISO_8859_1))
        fun obj(n: Int, dict: String, stream: ByteArray? = null) {
            while (offsets.size < n) offsets += 0
            offsets[n - 1] = pdf.size()
            w("$n 0 obj\n$dict\n")
            if (stream != null) { w("stream\n"); pdf.write(stream); w("\nendstream\n") }
            w("endobj\n")
        }
        w("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n")
        obj(1, "<< /Type /Catalog /Pages 2 0 R >>")
        obj(2, "<< /Type /Pages /Count ${pages.size} /Kids [${pages.indices.joinToString(" ") { "${3 + 3 * it} 0 R" }}] >>")
        pages.forEachIndexed { i, p ->
            val bw = p.bitmap.width; val bh = p.bitmap.height
            val px = IntArray(bw * bh); p.bitmap.getPixels(px, 0, bw, 0, 0, bw, bh)
            val rgb = ByteArrayOutputStream()
            DeflaterOutputStream(rgb).use { z ->
                for (c in px) {            // composite on white paper
                    val a = c ushr 24
                    for (sh in intArrayOf(16, 8, 0)) z.write(((c shr sh and 0xff) * a + 255 * (255 - a)) / 255)
                }
            }
            val content = "q $bw 0 0 $bh ${p.left} ${p.h - p.top - bh} cm /Im0 Do Q".toByteArray()
            obj(3 + 3 * i, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${p.w} ${p.h}] " +
                "/Resources << /XObject << /Im0 ${5 + 3 * i} 0 R >> >> /Contents ${4 + 3 * i} 0 R >>")
            obj(4 + 3 * i, "<< /Length ${content.size} >>", content)
            val img = rgb.toByteArray()
            obj(5 + 3 * i, "<< /Type /XObject /Subtype /Image /Width $bw /Height $bh /ColorSpace /DeviceRGB " +
                "/BitsPerComponent 8 /Filter /FlateDecode /Length ${img.size} >>", img)
        }
        val xref = pdf.size()
        w("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { w(String.format("%010d 00000 n \n", it)) }
        w("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        pdf.writeTo(out)
    }
}
