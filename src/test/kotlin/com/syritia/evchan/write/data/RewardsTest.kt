/*
 * Checks Rewards.after and the Progress queries it relies on, using the shipped digit group as one
 * section. with builds a Progress by hand, setting stars per level in Level.entries order, and
 * after grades one result against the digit list. Together they cover which reward a result earns,
 * that each celebration is tied to tokens in celebrated, and how levels open, pass and add up.
 */
package com.syritia.evchan.write.data

import com.syritia.evchan.write.glyph.GlyphGroup
import com.syritia.evchan.write.glyphSet
import com.syritia.evchan.write.tracing.Level
import com.syritia.evchan.write.tracing.Level.ALONE
import com.syritia.evchan.write.tracing.Level.CONTOUR
import com.syritia.evchan.write.tracing.Level.DOTTED
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric's runner is needed because the shared glyph set is parsed with org.json.
 */
@RunWith(RobolectricTestRunner::class)
class RewardsTest {

    private val digits = glyphSet.group(GlyphGroup.DIGITS).map { it.id }
    /**
     * Second and last entries of the section's list, in shipped order.
     */
    private val one = digits[1]
    private val nine = digits.last()

    /** [stars] per level, CONTOUR first, for [id]. */
    private fun Progress.with(id: String, vararg stars: Int) =
        copy(stars = this.stars + Level.entries.zip(stars.toList()).associate { GlyphLevel(id, it.first) to it.second })

    /**
     * Every call grades against the digit section, whichever glyph id is passed.
     */
    private fun Progress.after(id: String, level: Level, stars: Int) =
        Rewards.after(this, id, GlyphGroup.DIGITS, level, stars, digits)

    @Test
    fun rewardForAResult() {
        val fresh = Progress()
        // A zero-star result earns no reward at all.
        assertNull(fresh.after(one, CONTOUR, 0))
        assertEquals(2, (fresh.after(one, CONTOUR, 2) as Reward.Stars).count)
        val twoLevels = fresh.with(one, 3, 3)
        // Three stars on every level makes the glyph learned, and that outranks a star reward.
        assertEquals(Reward.GlyphLearned(one), twoLevels.after(one, ALONE, 3))
        assertEquals(2, (twoLevels.after(one, ALONE, 2) as Reward.Stars).count)
        // A worse replay keeps the best stars: still learned, and celebrated once only.
        val learned = fresh.with(one, 3, 3, 3)
        assertEquals(Reward.GlyphLearned(one), learned.after(one, DOTTED, 1))
        val celebrated = learned.copy(celebrated = Reward.GlyphLearned(one).tokens.toSet())
        // Once the learned tokens are celebrated, the same replay only earns stars, counted from
        // this attempt: 1.
        assertEquals(1, (celebrated.after(one, DOTTED, 1) as Reward.Stars).count)
    }

    @Test
    fun sectionDoneOnceWhenItsLastGlyphIsLearned() {
        // Every digit fully learned except the last, which is one star short at ALONE.
        val almost = digits.fold(Progress()) { p, id -> p.with(id, 3, 3, 3) }.with(nine, 3, 3, 2)
        val done = almost.after(nine, ALONE, 3)
        // Finishing the last glyph of the section reports the section, not the glyph.
        assertEquals(Reward.SectionDone(GlyphGroup.DIGITS, nine), done)
        val seen = almost.copy(celebrated = done!!.tokens.toSet())
        assertEquals(1, (seen.after(nine, ALONE, 1) as Reward.Stars).count)
        // The section celebrated but not this glyph: the glyph still gets its own.
        val sectionOnly = almost.copy(celebrated = setOf(Rewards.sectionToken(GlyphGroup.DIGITS)))
        assertEquals(Reward.GlyphLearned(nine), sectionOnly.after(nine, ALONE, 3))
        // A glyph outside the section's list does not finish it.
        val other = glyphSet.group(GlyphGroup.UPPER_LETTERS).first().id
        assertEquals(Reward.GlyphLearned(other),
            almost.with(other, 3, 3, 0).after(other, ALONE, 3))
    }

    @Test
    fun progressLevelsAndTotals() {
        val none = Progress()
        // A glyph with no stars has only the first level open and none passed.
        assertEquals(setOf(CONTOUR), none.openLevels(one))
        assertFalse(none.isPassed(one, CONTOUR))
        assertEquals(0, none.bestOf(one))
        val first = none.with(one, 1)
        // A single star is enough to pass a level.
        assertTrue(first.isPassed(one, CONTOUR))
        assertEquals(setOf(CONTOUR, DOTTED), first.openLevels(one))
        // Levels open per glyph: passing one glyph opens nothing on another.
        assertEquals(setOf(CONTOUR), first.openLevels(nine))
        // A level is open once the one before is passed, whatever came after.
        assertEquals(setOf(CONTOUR, DOTTED), none.with(one, 0, 2).openLevels(one))
        val most = none.with(one, 3, 1, 2).with(nine, 2)
        assertEquals(Level.entries.toSet(), most.openLevels(one))
        assertEquals(3, most.bestOf(one))
        // Total is the sum over all stored entries: 3 + 1 + 2 for one, plus 2 for nine, gives 8.
        assertEquals(8, most.totalStars)
        // bestOf is 3 here, yet learned needs three stars on every level.
        assertFalse(most.isLearned(one))
        assertTrue(most.with(one, 3, 3, 3).isLearned(one))
        assertFalse(none.with(one, 3, 3, 3).isLearned(nine))
    }
}
