/*
 * Stands in for the device in UI tests: it makes Robolectric's text-to-speech report a Bulgarian
 * voice and start up, records what was spoken, and renders windows to images. pixels draws only
 * the activity window and also waits for Compose to go idle; screenshot builds on it, drawing
 * every other window such as a dialog centred on a dimmed layer, then writing a PNG.
 */
package com.syritia.evchan.write

import android.graphics.Bitmap
import android.graphics.Canvas
import android.speech.tts.TextToSpeech
import android.view.WindowManagerGlobal
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.util.Locale

/** Plays the phone's part for text-to-speech: a Bulgarian voice is installed and the engine starts. */
fun bulgarianVoice(): TextToSpeech {
    // Registered before the init callback fires, so the language is already available when the
    // callback runs.
    ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("bg-BG"))
    // Picks up the engine the app itself created, so this must be called after the activity has
    // built its TextToSpeech.
    val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
    shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
    return tts
}

/** What the phone's voice has said so far. */
fun spoken(tts: TextToSpeech): List<String> = shadowOf(tts).spokenTextList

/** Software-draws the activity and any dialog windows into target/screenshots/[name].png. */
fun screenshot(compose: AndroidComposeTestRule<*, out ComponentActivity>, name: String): File {
    // Kept to tell the activity's own window apart from the extra windows listed below.
    val root = compose.activity.window.decorView
    val bmp = pixels(compose)
    compose.runOnUiThread {
        val canvas = Canvas(bmp)
        // Every window but the activity's is drawn on top, each after its own dim layer, so
        // stacked dialogs darken the image further.
        WindowManagerGlobal.getInstance().windowViews.filter { it !== root }.forEach { v ->
            canvas.drawColor(0x66000000)
            // save and restore keep one window's centring offset from adding up on the next.
            canvas.save()
            canvas.translate((root.width - v.width) / 2f, (root.height - v.height) / 2f)
            v.draw(canvas)
            canvas.restore()
        }
    }
    // The path is relative to the test's working directory; mkdirs creates the folder on first
    // use.
    val out = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
    // PNG is lossless, so the quality argument of 100 has no effect.
    out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("screenshot ${bmp.width}x${bmp.height} -> ${out.absolutePath}")
    return out
}

/** The activity's window as drawn now. */
fun pixels(compose: AndroidComposeTestRule<*, out ComponentActivity>): Bitmap {
    // Lets pending recomposition and layout finish so the drawn frame matches the current state.
    compose.waitForIdle()
    val root = compose.activity.window.decorView
    // Sized to the decor view, so the bitmap covers the whole window including system bar areas.
    val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    compose.runOnUiThread { root.draw(Canvas(bmp)) }
    return bmp
}
