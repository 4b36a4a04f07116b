package com.syritia.evchan.write.glyph

/**
 * Глиф: знак с неговите щрихи.
 *
 * Ключът на гласа е производен и се изчислява от `id`: `cyr_zh` → `letter_zh`.
 */
data class Glyph(
    val id: String,            // стабилен ключ
    val char: String,          // знакът за показ
    val script: GlyphScript,
    val case: GlyphCase,
    val name: String,          // показвано име
    val order: Int,            // позиция в азбуката
    val strokes: List<Stroke>,
    /** Входна/изходна точка за споени връзки; `null`, ако глифът няма такива. */
    val join: GlyphJoin? = null,
) {
    /** Групата в азбучника, в която попада този глиф. */
    val group: GlyphGroup
        get() = when {
            // DIGIT is checked first, so a digit is grouped under DIGITS whatever its case; only a
            // non-digit with UPPER goes to UPPER_LETTERS.
            script == GlyphScript.DIGIT -> GlyphGroup.DIGITS
            case == GlyphCase.UPPER -> GlyphGroup.UPPER_LETTERS
            else -> GlyphGroup.LOWER_LETTERS
        }

    /**
     * Counts path commands per stroke entry, not resampled points: one entry is one stroke however
     * long its outline.
     */
    val strokeCount: Int get() = strokes.size

    /**
     * Ключ на гласа за този глиф. За цифрите е самият `id`; за буквите е `letter_` + `id`
     * без префикса на писмеността и без суфикса на регистъра.
     */
    val voiceId: String
        get() = if (script == GlyphScript.DIGIT) id else "letter_" +
                id.removePrefix("${script.key}_").removeSuffix("_${case.key}")

    /** Кой вариант от „Това е…" да чуе. */
    val introVoiceId: String
        get() = if (script == GlyphScript.DIGIT) "prompt_this_is_digit" else "prompt_this_is"
}
