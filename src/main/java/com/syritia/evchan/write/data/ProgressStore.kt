package com.syritia.evchan.write.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.syritia.evchan.write.tracing.Level
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** DataStore holding the saved progress. */
private val Context.progressDataStore: DataStore<Preferences> by preferencesDataStore(name = "progress")

/**
 * Local persistence (DataStore) of progress and settings: which letter the child traced and with
 * how many stars per level, attempts, last position, profile, sound, slant, theme and
 * celebrations already shown.
 */
class ProgressStore(context: Context) {

    /**
     * The application context keeps the store from holding on to a short-lived Activity.
     */
    private val store = context.applicationContext.progressDataStore

    /** Progress + settings, derived together from the same snapshot. */
    val progress: Flow<Progress> = store.data.map { prefs ->
        val stars = prefs.asMap().entries
            .filter { it.key.name.startsWith(STARS_PREFIX) }
            .mapNotNull { entry ->
                // Key "stars.<glyphId>.<level>"
                val parts = entry.key.name.removePrefix(STARS_PREFIX).split('.')
                // A key "stars.a.2" splits into ["a", "2"], giving glyph "a" at level 2; a key
                // whose second part isn't a number is dropped instead of failing the whole
                // snapshot.
                val number = parts.getOrNull(1)?.toIntOrNull() ?: return@mapNotNull null
                GlyphLevel(parts[0], Level.of(number)) to ((entry.value as? Int) ?: 0)
            }
            .toMap()
        Progress(
            stars = stars,
            attempts = prefs[ATTEMPTS] ?: 0,
            lastGlyphId = prefs[LAST_GLYPH],
            lastLevel = prefs[LAST_LEVEL]?.let { Level.of(it) } ?: Level.CONTOUR,
            profileKey = prefs[PROFILE] ?: "easy",
            soundOn = (prefs[SOUND] ?: 1) == 1,
            slantOn = (prefs[SLANT] ?: 1) == 1,
            theme = ThemeMode.of(prefs[THEME]),
            celebrated = prefs.asMap().keys.map { it.name }
                .filter { it.startsWith(CELEBRATED_PREFIX) }
                .map { it.removePrefix(CELEBRATED_PREFIX) }
                .toSet(),
        )
    }

    /** Marks tokens as already celebrated (idempotent; resetProgress clears them). */
    suspend fun markCelebrated(tokens: Collection<String>) {
        if (tokens.isEmpty()) return
        // The stored 1 is only a marker: reading checks whether the key exists, so marking a token
        // twice changes nothing.
        store.edit { prefs -> tokens.forEach { prefs[intPreferencesKey(CELEBRATED_PREFIX + it)] = 1 } }
    }

    /** Stores an attempt's best score and the last position, in a single write. */
    suspend fun recordStars(glyphId: String, level: Level, stars: Int) {
        val key = intPreferencesKey(STARS_PREFIX + "$glyphId.${level.number}")
        store.edit { prefs ->
            val best = prefs[key] ?: 0
            // Only a higher score replaces the stored one, so a worse retry never lowers the
            // stars, yet the attempt is still counted below.
            if (stars > best) prefs[key] = stars
            prefs[ATTEMPTS] = (prefs[ATTEMPTS] ?: 0) + 1
            prefs[LAST_GLYPH] = glyphId
            prefs[LAST_LEVEL] = level.number
        }
    }

    /** Remembers where the child stopped, without counting an attempt. */
    suspend fun recordVisit(glyphId: String, level: Level) {
        store.edit { prefs ->
            prefs[LAST_GLYPH] = glyphId
            prefs[LAST_LEVEL] = level.number
        }
    }

    suspend fun setProfile(key: String) = store.edit { it[PROFILE] = key }
    suspend fun setSound(on: Boolean) = store.edit { it[SOUND] = if (on) 1 else 0 }
    suspend fun setSlant(on: Boolean) = store.edit { it[SLANT] = if (on) 1 else 0 }
    suspend fun setTheme(mode: ThemeMode) = store.edit { it[THEME] = mode.key }

    /** Clears all progress; keeps the settings (profile, sound, slant, theme). */
    suspend fun resetProgress() {
        store.edit { prefs ->
            prefs.asMap().keys
                .filter {
                    // Per-glyph stars and celebrations have no fixed keys, so they are found by
                    // prefix in the current snapshot.
                    it.name.startsWith(STARS_PREFIX) ||
                        it.name.startsWith(CELEBRATED_PREFIX)
                }
                .forEach { prefs.remove(it) }
            // These fixed keys are removed by name, while profile, sound, slant and theme stay
            // untouched.
            prefs.remove(ATTEMPTS)
            prefs.remove(LAST_GLYPH)
            prefs.remove(LAST_LEVEL)
        }
    }

    /**
     * These prefixes and key names are the on-disk format; renaming one makes existing progress
     * unreadable and leaves the old entries orphaned.
     */
    private companion object {
        const val STARS_PREFIX = "stars."
        const val CELEBRATED_PREFIX = "celebrated."

        val ATTEMPTS = intPreferencesKey("attempts")
        val LAST_GLYPH = stringPreferencesKey("last.glyph")
        val LAST_LEVEL = intPreferencesKey("last.level")
        val PROFILE = stringPreferencesKey("profile")
        val SOUND = intPreferencesKey("sound")
        val SLANT = intPreferencesKey("slant")
        val THEME = stringPreferencesKey("theme")
    }
}
