/*
 * Checks the pure mapping rules behind two parent settings: how stored keys turn back into
 * ThemeMode and GradingProfile values, and how those values then behave. Unknown and null keys
 * fall back to a default, ThemeMode decides darkness from the system flag, and the profiles in
 * GradingProfile.all are checked pairwise to get stricter in order.
 */
package com.syritia.evchan.write

import com.syritia.evchan.write.data.ThemeMode
import com.syritia.evchan.write.tracing.GradingProfile
import com.syritia.evchan.write.tracing.Level
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules behind the parent screen's theme and strictness choices. */
class SettingsRulesTest {
    @Test fun themeIsReadBackFromItsKeyAndDecidesDarkness() {
        // "night" and null are not keys, so both fall back to LIGHT.
        assertEquals(listOf(ThemeMode.LIGHT, ThemeMode.DARK, ThemeMode.SYSTEM, ThemeMode.LIGHT, ThemeMode.LIGHT),
            listOf("light", "dark", "system", "night", null).map { ThemeMode.of(it) })
        // Pairs read as (system light, system dark) per mode: LIGHT gives false, false; DARK gives
        // true, true; SYSTEM follows its argument, false, true.
        assertEquals(listOf(false, false, true, true, false, true),
            listOf(ThemeMode.LIGHT, ThemeMode.DARK, ThemeMode.SYSTEM).flatMap { m -> listOf(false, true).map { m.isDark(it) } })
    }

    @Test fun gradingProfileIsFoundByKeyAndTightensWithStrictness() {
        // The fallback for an unknown or null key here is EASY, not the middle profile.
        assertEquals(listOf(GradingProfile.EASY, GradingProfile.NORMAL, GradingProfile.STRICT, GradingProfile.EASY, GradingProfile.EASY),
            listOf("easy", "normal", "strict", "hard", null).map { GradingProfile.of(it) })
        // GradingProfile.all must run from loosest to tightest; each neighbouring pair is
        // compared, so reordering it breaks this loop.
        GradingProfile.all.zipWithNext().forEach { (loose, tight) ->
            assertTrue(tight.corridorFor(Level.CONTOUR) < loose.corridorFor(Level.CONTOUR))
            assertTrue(tight.corridorFor(Level.DOTTED) < loose.corridorFor(Level.DOTTED))
            assertTrue(tight.threeStarMatch > loose.threeStarMatch && tight.minInside > loose.minInside)
        }
        // At ALONE the strict profile allows no corridor at all.
        assertEquals(0f, GradingProfile.STRICT.corridorFor(Level.ALONE))
    }
}
