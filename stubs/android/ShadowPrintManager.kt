package com.syritia.evchan.write.stubs

import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * Stands in for Android's print service behind android.print.PrintManager (Robolectric has none:
 * print() logs "Feature android.software.print not available" and never calls the adapter).
 * print() does what the system print dialog would: onStart, onLayout for the job's paper (A4 or A5
 * as its attributes ask, A4 when they ask nothing), onWrite(ALL_PAGES) into target/print/<job>.pdf,
 * then onFinish. The written file is kept in [lastFile] for the tests to read.
 * Registered for every test in src/test/resources/robolectric.properties (shadows=...).
 */
@Implements(PrintManager::class)
class ShadowPrintManager {

    companion object {
        /** The PDF the last print job wrote; null when it failed. */
        @JvmStatic var lastFile: File? = null
    }

    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        lastFile = null
        val attrs = PrintAttributes.Builder()
            .setMediaSize(attributes?.mediaSize ?: PrintAttributes.MediaSize.ISO_A4)
            .setResolution(PrintAttributes.Resolution("pdf", "PDF", 300, 300))
            .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
            .setMinMargins(attributes?.minMargins ?: PrintAttributes.Margins.NO_MARGINS)
            .build()
        documentAdapter.onStart()
        var laidOut = false
        documentAdapter.onLayout(null, attrs, CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) { laidOut = true }
        }, Bundle())
        if (laidOut) {
            val file = File("target/print/$printJobName.pdf").apply { parentFile!!.mkdirs() }
            val pfd = ParcelFileDescriptor.open(file,
                ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE)
            var answer: Boolean? = null
            documentAdapter.onWrite(arrayOf(PageRange.ALL_PAGES), pfd, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFinished(pages: Array<out PageRange>) { answer = true }
                override fun onWriteFailed(error: CharSequence?) { answer = false }
                override fun onWriteCancelled() { answer = false }
            })
            // The adapter may write on its own thread and answer through the main looper: wait as the dialog does.
            val deadline = System.currentTimeMillis() + 30_000
            while (answer == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            if (answer == true) lastFile = file
        }
        documentAdapter.onFinish()
        // The platform's print() returns the PrintJob it queued. This shadow always returns null.
        return null
    }
}
