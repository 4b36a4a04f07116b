package com.syritia.evchan.write.voice

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.Locale

/**
 * Говори репликите: опашка от линии, които или се пускат като MP3 от
 * `assets/voice/`, или се четат на български от Android [TextToSpeech] engine-а.
 * Поредните линии без запис се събират в една [speak]-заявка.
 *
 * [enabled] изключва говора.
 */
class VoicePlayer(context: Context) {

    /**
     * Using the application context means no Activity outlives its screen through this player or
     * the TTS engine.
     */
    private val app = context.applicationContext

    private val tts: TextToSpeech =
        TextToSpeech(app) { status -> onInit(status) }

    private var player: MediaPlayer? = null
    private var ttsReady = false
    private var ttsInitDone = false

    /** TTS реплика, поискана преди engine-ът да е готов. */
    private var pendingTts: String? = null

    /** Вярно, когато engine-ът няма български глас (LANG_NOT_SUPPORTED /
     *  LANG_MISSING_DATA); тогава TTS линиите не се говорят. */
    var bulgarianVoiceMissing by mutableStateOf(false)
        private set

    private var utterance = 0L
    /**
     * If listing the assets fails, the set is empty and every line goes through TTS instead of
     * MP3.
     */
    private val recorded: Set<String> =
        runCatching { app.assets.list(VoiceLine.VOICE_DIR)?.toSet().orEmpty() }.getOrElse { emptySet() }

    /** Има ли MP3 запис за репликата в `assets/voice/`. */
    fun hasRecording(line: VoiceLine): Boolean = "${line.id}.mp3" in recorded

    /** Колко реплики нямат запис и се говорят през TTS. */
    val spokenByTts: Int get() = VoiceLine.entries.count { !hasRecording(it) }

    /** Изключването спира текущия говор; [play] пак запомня репликите в [last]. */
    var enabled: Boolean = true
        set(value) {
            field = value
            if (!value) stop()
        }

    /** Последно пуснатите реплики, за [repeatLast]. */
    var last by mutableStateOf<List<VoiceLine>>(emptyList())
        private set

    var isSpeaking by mutableStateOf(false)
        private set

    /** Оставащите реплики за пускане. */
    private var queue: List<VoiceLine> = emptyList()

    init {
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) = Unit
            // A finished utterance moves the queue on; next() clears isSpeaking once it is empty.
            override fun onDone(utteranceId: String?) { next() }
            override fun onError(utteranceId: String?) { isSpeaking = false }
            override fun onError(utteranceId: String?, errorCode: Int) { isSpeaking = false }
        })
    }

    private fun onInit(status: Int) {
        ttsInitDone = true
        ttsReady = status == TextToSpeech.SUCCESS
        if (ttsReady) {
            // Само LANG_NOT_SUPPORTED и LANG_MISSING_DATA значат, че няма български глас.
            when (tts.setLanguage(BULGARIAN)) {
                TextToSpeech.LANG_NOT_SUPPORTED,
                TextToSpeech.LANG_MISSING_DATA -> {
                    bulgarianVoiceMissing = true
                    // Without a Bulgarian voice the engine is treated as not ready, so nothing is
                    // spoken with a wrong locale.
                    ttsReady = false
                }
            }
        }
        // Реплика, поискана преди инициализацията.
        val pending = pendingTts
        pendingTts = null
        // A line asked for before init is spoken now, or dropped with isSpeaking cleared if the
        // engine failed or has no Bulgarian voice.
        if (pending != null) if (ttsReady) speak(pending) else isSpeaking = false
    }

    /** Пуска репликите в даден ред: MP3 от assets, където има запис, иначе TTS. */
    fun play(vararg lines: VoiceLine) {
        // Stop first, so a new call always cuts off the previous MP3 or TTS, even when it brings
        // no lines.
        stop()
        if (lines.isEmpty()) return
        val requested = lines.toList()
        // Lines are saved in last before the enabled check, so repeatLast works after speech is
        // turned back on.
        last = requested
        if (!enabled) return
        queue = requested
        isSpeaking = true
        next()
    }

    /** Пуска отново последните реплики. */
    fun repeatLast() {
        if (last.isNotEmpty()) play(*last.toTypedArray())
    }

    fun stop() {
        queue = emptyList()
        pendingTts = null
        player?.run { runCatching { stop() }; runCatching { release() } }
        player = null
        runCatching { tts.stop() }
        isSpeaking = false
    }

    fun release() {
        stop()
        runCatching { tts.shutdown() }
    }

    /** Пуска следващата реплика от опашката — mp3 от assets, иначе TTS.
     *  Поредните линии без запис отиват към TTS заедно. */
    private fun next() {
        val remaining = queue
        if (remaining.isEmpty()) {
            isSpeaking = false
            return
        }
        val first = remaining.first()
        if (!hasRecording(first)) {
            val streak = remaining.takeWhile { !hasRecording(it) }
            queue = remaining.drop(streak.size)
            // A run of lines without recordings becomes one utterance with trailing dots dropped,
            // e.g. "A." and "B." become "A B".
            speakOrWait(streak.joinToString(" ") { it.text.trim().trimEnd('.') })
            return
        }
        queue = remaining.drop(1)
        playAsset(first)
    }

    private fun playAsset(line: VoiceLine) {
        val mp = MediaPlayer().also { player = it }
        try {
            app.assets.openFd(line.asset).use { afd ->
                mp.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANT)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build(),
                )
                mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            }
            mp.setOnCompletionListener {
                // Only the current player may advance the queue; a callback from a player that
                // stop() already replaced is ignored.
                if (player === mp) {
                    mp.release()
                    player = null
                    next()
                }
            }
            mp.setOnErrorListener { _, what, extra ->
                Log.w(TAG, "записът ${line.id} не се пусна ($what/$extra) — минава се нататък")
                // Returning true marks the error as handled, and the queue moves past the broken
                // recording.
                if (player === mp) {
                    mp.release()
                    player = null
                    next()
                }
                true
            }
            mp.prepare()
            mp.start()
        } catch (e: Exception) {
            Log.w(TAG, "записът ${line.id} не се отвори — минава се на TTS", e)
            // The player is released only if it is still the current one; another call may have
            // replaced it.
            if (player === mp) {
                mp.release()
                player = null
            }
            // A recording that cannot be opened falls back to reading the same line through TTS.
            speakOrWait(line.text)
        }
    }

    private fun speakOrWait(text: String) {
        // Blank text has nothing to say, so go straight to the next line.
        if (text.isBlank()) { next(); return }
        // With no Bulgarian voice, or an engine that failed to start, the rest of the queue is
        // dropped, not just this line: onInit leaves ttsReady false in both cases.
        if (ttsInitDone && !ttsReady) {
            isSpeaking = false
            queue = emptyList()
            return
        }
        // Before init finishes, only the latest text is kept; a later request overwrites it.
        if (ttsReady) speak(text) else pendingTts = text
    }

    private fun speak(text: String) {
        // Each utterance gets a new id, e.g. evchan-0, then evchan-1.
        val id = "evchan-${utterance++}"
        // QUEUE_FLUSH replaces anything the engine is still saying.
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id) != TextToSpeech.SUCCESS) {
            isSpeaking = false
        }
    }

    private companion object {
        const val TAG = "VoicePlayer"
        val BULGARIAN: Locale = Locale.forLanguageTag("bg-BG")
    }
}
