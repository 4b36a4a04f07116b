package com.syritia.evchan.write.ui.reward

import android.media.AudioManager
import android.media.ToneGenerator
import kotlinx.coroutines.delay

/** Кратки звуци за звездите, с тоновете на платформата (без звукови файлове). */
object Sfx {

    /** Пуска [count] кратки звука през [gapMs]; нищо, когато звукът е изключен. */
    suspend fun play(count: Int, soundOn: Boolean, gapMs: Long = 450L) {
        if (!soundOn || count <= 0) return
        val tones = runCatching { ToneGenerator(AudioManager.STREAM_MUSIC, 80) }.getOrNull() ?: return
        try {
            repeat(count) { i ->
                if (i > 0) delay(gapMs)
                tones.startTone(ToneGenerator.TONE_PROP_BEEP, 120)
            }
            delay(150L)
        } finally {
            tones.release()
        }
    }
}
