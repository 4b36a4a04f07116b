package com.syritia.evchan.write.print

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Sends a sheet's link somewhere, or opens it, through the platform's own chooser. */
object SheetShare {

    fun share(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        // A null title uses the platform's default chooser heading.
        context.start(Intent.createChooser(intent, null))
    }

    fun open(context: Context, url: String) {
        context.start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun Context.start(intent: Intent) {
        // A context that is not an activity cannot start an activity without NEW_TASK, so it is
        // always added.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no app to handle the intent, the call does nothing and gives no signal to the
        // caller.
        try { startActivity(intent) } catch (e: ActivityNotFoundException) { /* no handler installed */ }
    }
}
