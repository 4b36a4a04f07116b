package com.syritia.evchan.write.ui.practice

import com.syritia.evchan.write.voice.VoiceLine
import kotlin.random.Random

/**
 * Picks a praise line at random for a completed letter, remembering the last one spoken
 * so the same phrase never plays twice in a row.
 */
object Praise {
    private var lastSpoken: VoiceLine? = null

    val pool = listOf(
        VoiceLine.praise_well_done,
        VoiceLine.praise_nice,
        VoiceLine.praise_great,
        VoiceLine.praise_can_it,
    )

    /**
     * Chooses the line to speak next: a random praise from the pool, distinct from
     * [lastSpoken].
     */
    fun pick(lastSpoken: VoiceLine?, random: Random = Random): VoiceLine {
        // Filtering out the last line leaves three candidates once anything has been spoken, or
        // all four on the first call.
        val fresh = pool.filterNot { it == lastSpoken }
        // Needs at least one candidate; a pool holding only the last spoken line would leave this
        // empty and throw.
        return fresh[random.nextInt(fresh.size)]
    }

    /** Picks a line and records it as [lastSpoken] for the next call to avoid. */
    @Synchronized
    fun next(random: Random = Random): VoiceLine {
        val line = pick(lastSpoken, random)
        lastSpoken = line
        return line
    }
}
