/*
 * Checks GlyphSet.parse on the shipped glyph file and on small hand-built documents. The shipped
 * set must hold exactly the 30 Bulgarian lowercase letters, their uppercase forms and the ten
 * digits, each with both voice lines and an outline that builds. The helper functions build JSON
 * text with one field changed at a time, so each bad document shows one rule that parsing
 * enforces.
 */
package com.syritia.evchan.write.glyph

import com.syritia.evchan.write.glyphSet
import com.syritia.evchan.write.voice.VoiceLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric's runner is needed because parsing uses org.json.
 */
@RunWith(RobolectricTestRunner::class)
class GlyphSetTest {

    @Test
    fun shippedFileParsesAndIsComplete() {
        val set = glyphSet
        val lower = "абвгдежзийклмнопрстуфхцчшщъьюя"
        val expected = (lower + lower.uppercase() + "0123456789").map { it.toString() }
        // 30 lowercase plus 30 uppercase plus 10 digits makes 70 glyphs; equal size and equal
        // character sets together rule out duplicates.
        assertEquals(expected.size, set.glyphs.size)
        assertEquals(expected.toSet(), set.glyphs.map { it.char }.toSet())
        for (glyph in set.glyphs) {
            assertNotNull("voice for ${glyph.id}", VoiceLine.of(glyph.voiceId))
            assertNotNull("intro for ${glyph.id}", VoiceLine.of(glyph.introVoiceId))
            // Called only for its exception: any stroke that fails to outline fails the test.
            GlyphGeometry.outline(glyph, set.metrics)
        }
    }

    @Test
    fun rejectsMalformedSets() {
        // Each entry breaks one rule: an unknown version, an unknown script, an unknown case, two
        // glyphs sharing the default id, two glyphs sharing the default char, no strokes, an
        // x-line below the baseline, an entry join with one number, and an exit join with a
        // coordinate far past the metrics.
        val bad = listOf(
            doc(version = 2),
            doc(glyphs = glyph(script = "greek")),
            doc(glyphs = glyph(case = "title")),
            doc(glyphs = glyph(char = "а") + "," + glyph(char = "б")),
            doc(glyphs = glyph(id = "cyr_a_lower") + "," + glyph(id = "cyr_b_lower")),
            doc(glyphs = glyph(strokes = "[]")),
            doc(metrics = metricsJson(xLine = 110)),
            doc(glyphs = glyph(join = """{"entry": [1]}""")),
            doc(glyphs = glyph(join = """{"exit": [50, 500]}""")),
        )
        for (json in bad) {
            assertThrows(json, GlyphFormatException::class.java) { GlyphSet.parse(json) }
        }
        // The helpers themselves produce a valid set.
        assertEquals(1, GlyphSet.parse(doc()).glyphs.size)
    }

    /**
     * Default metric values are the ones SheetRulesTest notes as in the shipped file.
     */
    private fun metricsJson(xLine: Int = 45) =
        """{"width": 100, "ascender": 0, "capLine": 15, "xLine": $xLine, "baseLine": 100, "descender": 130}"""

    private fun glyph(
        id: String = "cyr_a_lower",
        char: String = "а",
        script: String = "cyr",
        case: String = "lower",
        strokes: String = """[{"d": "M 30 45 V 100"}]""",
        join: String? = null,
    ): String {
        // join is left out of the JSON entirely when null, rather than written as null.
        val joinPart = if (join == null) "" else """, "join": $join"""
        return """{"id": "$id", "char": "$char", "script": "$script", "case": "$case",
            "name": "малко а", "order": 1, "strokes": $strokes$joinPart}"""
    }

    private fun doc(version: Int = 1, metrics: String = metricsJson(), glyphs: String = glyph()) =
        """{"version": $version, "metrics": $metrics, "glyphs": [$glyphs]}"""
}
