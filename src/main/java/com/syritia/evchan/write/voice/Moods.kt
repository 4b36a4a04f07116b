package com.syritia.evchan.write.voice

/** Кое настроение показва Евчан, докато казва реплика или след оценка. */
object Moods {

    /** Настроението за реплика, по групата ѝ в [VoiceLine]. */
    fun of(line: VoiceLine): Mood = when {
        line == VoiceLine.praise_letter_done || line == VoiceLine.praise_digit_done -> Mood.PROUD
        line.name.startsWith("praise_") -> Mood.CHEER
        line.name.startsWith("hint_") -> Mood.ENCOURAGE
        line.name.startsWith("nav_") || line.name.startsWith("touch_") -> Mood.NEUTRAL
        // Prompts, letter and digit names and labels explain.
        else -> Mood.EXPLAIN
    }

    /** Настроението след оценена буква: гордост при три звезди, радост при една или две. */
    fun forStars(stars: Int): Mood = when {
        stars >= 3 -> Mood.PROUD
        stars >= 1 -> Mood.CHEER
        else -> Mood.ENCOURAGE
    }
}
