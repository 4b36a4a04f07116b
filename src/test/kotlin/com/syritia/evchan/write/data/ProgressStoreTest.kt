/*
 * Exercises ProgressStore against the real DataStore in the Robolectric app context. Since the
 * store outlives a single test, assertions compare with a snapshot read first rather than with
 * fixed values, and the reset test restores the four settings it changed in a finally block. now
 * reads the current Progress once from the store's flow.
 */
package com.syritia.evchan.write.data

import androidx.test.core.app.ApplicationProvider
import com.syritia.evchan.write.glyphSet
import com.syritia.evchan.write.tracing.Level
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DataStore is one per process: the tests compare with what was there and put settings back. */
@RunWith(RobolectricTestRunner::class)
class ProgressStoreTest {

    private val store = ProgressStore(ApplicationProvider.getApplicationContext())
    /**
     * Uses a real glyph id from the shipped set; the !! fails if the character is missing.
     */
    private val glyph = glyphSet.byChar("ж")!!.id

    /**
     * first() takes the current value and stops collecting.
     */
    private fun now() = runBlocking { store.progress.first() }

    @Test
    fun bestStarsKeptAndEveryAttemptCounted() = runBlocking {
        // Snapshot first, because stars and attempts may already hold values from earlier tests.
        val before = now()
        val best = before.starsOf(glyph, Level.DOTTED)
        // One above whatever is stored, so it is a new best; the zero that follows must not lower
        // it.
        store.recordStars(glyph, Level.DOTTED, best + 1)
        store.recordStars(glyph, Level.DOTTED, 0)
        store.recordStars(glyph, Level.ALONE, 0)
        val after = now()
        assertEquals(best + 1, after.starsOf(glyph, Level.DOTTED))
        // Each recordStars call counts as an attempt, zero-star results included: three calls,
        // plus 3.
        assertEquals(before.attempts + 3, after.attempts)
        assertEquals(glyph, after.lastGlyphId)
        // The last recorded result, ALONE, sets the last level even though it scored nothing.
        assertEquals(Level.ALONE, after.lastLevel)
    }

    @Test
    fun resetClearsProgressButKeepsSettings() = runBlocking {
        val saved = now()
        try {
            // Every setting is moved off its default before the reset, so keeping them is visible
            // afterwards.
            store.setProfile("strict"); store.setSound(false); store.setSlant(false); store.setTheme(ThemeMode.DARK)
            store.recordStars(glyph, Level.ALONE, 3)
            store.markCelebrated(Reward.GlyphLearned(glyph).tokens)
            store.resetProgress()
            val p = now()
            assertTrue(p.stars.isEmpty())
            assertTrue(p.celebrated.isEmpty())
            assertEquals(0, p.attempts)
            assertNull(p.lastGlyphId)
            // After a reset the last level goes back to CONTOUR and the last glyph to null.
            assertEquals(Level.CONTOUR, p.lastLevel)
            assertEquals(listOf("strict", false, false, ThemeMode.DARK), listOf(p.profileKey, p.soundOn, p.slantOn, p.theme))
        } finally {
            // Restores only the settings; progress wiped by resetProgress is not brought back.
            store.setProfile(saved.profileKey); store.setSound(saved.soundOn)
            store.setSlant(saved.slantOn); store.setTheme(saved.theme)
        }
    }
}
