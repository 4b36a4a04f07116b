package com.syritia.evchan.write

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.syritia.evchan.write.data.Progress
import com.syritia.evchan.write.data.ProgressStore
import com.syritia.evchan.write.data.Reward
import com.syritia.evchan.write.data.Rewards
import com.syritia.evchan.write.data.ThemeMode
import com.syritia.evchan.write.glyph.Glyph
import com.syritia.evchan.write.glyph.GlyphGroup
import com.syritia.evchan.write.glyph.GlyphRepository
import com.syritia.evchan.write.glyph.GlyphSet
import com.syritia.evchan.write.tracing.GradingProfile
import com.syritia.evchan.write.tracing.Level
import com.syritia.evchan.write.tracing.TraceTarget
import com.syritia.evchan.write.voice.VoiceLine
import com.syritia.evchan.write.voice.VoicePlayer
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(app: Application) : AndroidViewModel(app) {

    val glyphs: GlyphSet = GlyphRepository.load(app)
    val voice = VoicePlayer(app)

    private val store = ProgressStore(app)
    /**
     * Eager sharing starts collecting immediately; until the store emits, readers see a default
     * Progress().
     */
    val progress: StateFlow<Progress> = store.progress.stateIn(viewModelScope, SharingStarted.Eagerly, Progress())

    private var _screen by mutableStateOf<Screen>(Screen.Home)
    val screen: Screen get() = _screen

    /** Screen to return to when the parent screen is closed. */
    private var beforeParent: Screen = Screen.Home

    /** The selected glyph group. */
    private var _group by mutableStateOf(GlyphGroup.LOWER_LETTERS)
    val group: GlyphGroup get() = _group

    /** The most recently earned reward, if any. */
    private var _reward by mutableStateOf<Reward?>(null)
    val reward: Reward? get() = _reward

    val profile: GradingProfile get() = GradingProfile.of(progress.value.profileKey)

    /** Slant in degrees: 10 when slant is on, otherwise 0. */
    val slantDegrees: Float get() = if (progress.value.slantOn) 10f else 0f

    // ---- navigation ----------------------------------------------------------------------

    /** Select a glyph group. */
    fun openGroup(next: GlyphGroup) {
        _group = next
    }

    /** Tap EVCHAN — plays her touch line for the current screen; silent outside Home and Write. */
    fun touchEvchan() {
        voice.play(
            when (_screen) {
                Screen.Home -> VoiceLine.touch_hub
                Screen.Write -> when (_group) {
                    GlyphGroup.LOWER_LETTERS -> VoiceLine.touch_letters_small
                    GlyphGroup.UPPER_LETTERS -> VoiceLine.touch_letters_big
                    GlyphGroup.DIGITS -> VoiceLine.touch_digits
                }
                else -> return
            },
        )
    }

    fun openPractice(glyph: Glyph, level: Level = suggestedLevel(glyph)) {
        _screen = Screen.Practice(glyph.id, level)
        viewModelScope.launch { store.recordVisit(glyph.id, level) }   // record the visit
    }

    fun openGame(target: Screen) { _screen = target }

    fun openWrite() { _screen = Screen.Write }

    fun suggestedLevel(glyph: Glyph): Level =
        Level.entries.firstOrNull { progress.value.starsOf(glyph.id, it) < 3 } ?: Level.ALONE

    fun setLevel(level: Level) {
        val s = _screen as? Screen.Practice ?: return
        _screen = s.copy(level = level)
    }

    /** Advance to the next glyph, or wrap to the first glyph of the group. */
    fun next() {
        val s = _screen as? Screen.Practice ?: return
        val cur = glyphs.byId(s.glyphId) ?: return
        // Wraps to the first glyph of the current glyph's group, so advancing never leaves the
        // group; if the group is empty the screen stays unchanged.
        val nxt = glyphs.next(cur) ?: glyphs.group(cur.group).firstOrNull() ?: return
        val level = suggestedLevel(nxt)
        _screen = Screen.Practice(nxt.id, level)
        // The visit is recorded with the level shown for the new glyph, as openPractice does.
        viewModelScope.launch { store.recordVisit(nxt.id, level) }
    }

    fun goHome() { _screen = Screen.Home }

    /** Opens the parent screen, remembering where to return; any playing voice line is stopped first. */
    fun openParent() {
        voice.stop()
        // Falls back to Home when already on Parent, so reopening Parent never records Parent as
        // its own return target and closeParent cannot loop back onto it.
        beforeParent = _screen.takeIf { it !is Screen.Parent } ?: Screen.Home
        _screen = Screen.Parent
    }
    /** Returns to the screen shown before the parent screen was opened. */
    fun closeParent() { _screen = beforeParent }

    // ---- game wiring ---------------------------------------------------------------------

    fun target(glyphId: String, level: Level): TraceTarget? =
        glyphs.byId(glyphId)?.let { TraceTarget(it, glyphs.metrics, level, profile) }

    /**
     * Records the stars for a glyph and level. Any [Reward] they earn is exposed through [reward]
     * and its tokens are then marked as celebrated; call [dismissReward] once it has been shown.
     */
    fun recordStars(glyphId: String, level: Level, stars: Int) {
        val g = glyphs.byId(glyphId)
        // The reward is computed from the progress snapshot before these stars are stored, so
        // Rewards.after sees the state prior to this attempt.
        val reward = g?.let {
            Rewards.after(progress.value, glyphId, it.group, level, stars,
                glyphs.group(it.group).map { i -> i.id })
        }
        // Set synchronously so the UI can show the reward at once; an unknown glyph id clears any
        // pending reward.
        _reward = reward
        viewModelScope.launch {
            store.recordStars(glyphId, level, stars)
            // Tokens are marked only after the stars are written, within the same coroutine, so
            // the two store updates happen in that order.
            reward?.let { store.markCelebrated(it.tokens) }
        }
    }

    /** Clears the reward if it is still the one that was shown. */
    fun dismissReward(shown: Reward? = _reward) { if (_reward === shown) _reward = null }

    // ---- parent -------------------------------------------------------------------------

    fun setProfile(key: String) = viewModelScope.launch { store.setProfile(key) }
    /**
     * The player is updated before the setting is stored, so sound changes take effect even while
     * the write is pending.
     */
    fun setSound(on: Boolean) = viewModelScope.launch { voice.enabled = on; store.setSound(on) }
    fun setSlant(on: Boolean) = viewModelScope.launch { store.setSlant(on) }
    fun setTheme(mode: ThemeMode) = viewModelScope.launch { store.setTheme(mode) }
    fun resetProgress() = viewModelScope.launch { store.resetProgress() }

    val linesOnTts: Int get() = voice.spokenByTts
    val bulgarianVoiceMissing: Boolean get() = voice.bulgarianVoiceMissing

    /**
     * Releases the voice player when the view model is cleared.
     */
    override fun onCleared() { voice.release() }
}
