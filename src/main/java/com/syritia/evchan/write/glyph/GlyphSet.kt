/*
 * Turns the text of glyphs.json into a GlyphSet and answers lookups on it. parse wraps the whole
 * read, so a JSONException from a missing or mistyped field becomes a GlyphFormatException.
 * parseOrThrow checks the version first. It then reads metrics before the glyphs, because each
 * glyph's join points are checked against them. Finally it rejects repeated ids and chars. The
 * built set keeps two lookup maps, and group and next filter and sort a fresh copy on every call.
 */
package com.syritia.evchan.write.glyph

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Пълният набор от глифи — `glyphs.json`.
 *
 * Парсърът налага всичко, което сам не може да изрази:
 *  * версия = [SUPPORTED_VERSION] — друга версия е грешка;
 *  * стойностите на `script`/`case` принадлежат на затворените множества;
 *  * няма дублирани `id` или `char`;
 *  * всеки глиф има поне една черта;
 *  * ориентирите в `metrics` са в нарастващ ред и `width > 0`.
 */
class GlyphSet(
    val version: Int,
    val metrics: GlyphMetrics,
    val glyphs: List<Glyph>,
) {
    /**
     * Both maps are built once from the list; a GlyphSet constructed directly, outside parse, gets
     * no duplicate check.
     */
    private val byId = glyphs.associateBy { it.id }
    private val byChar = glyphs.associateBy { it.char }

    fun byId(id: String): Glyph? = byId[id]
    fun byChar(char: String): Glyph? = byChar[char]

    /** Глифите на дадена група, по `order`. */
    fun group(group: GlyphGroup): List<Glyph> = glyphs.filter { it.group == group }.sortedBy { it.order }

    /** Следващият глиф след `glyph` в същата група, или `null`. */
    fun next(glyph: Glyph): Glyph? {
        // sortedBy is stable, so glyphs sharing an order keep their position in the list.
        val siblings = group(glyph.group)
        // The glyph is matched by id. Both -1 (not in its group) and the last index give null, so
        // with orders 1, 2 and 3 the glyph at 3 has no next.
        val i = siblings.indexOfFirst { it.id == glyph.id }
        return if (i < 0 || i == siblings.lastIndex) null else siblings[i + 1]
    }

    companion object {
        const val SUPPORTED_VERSION: Int = 1
        const val ASSET_NAME: String = "glyphs.json"

        @Throws(GlyphFormatException::class)
        fun parse(json: String): GlyphSet {
            return try {
                parseOrThrow(JSONObject(json))
            } catch (e: JSONException) {
                throw GlyphFormatException("glyphs.json не е валиден JSON: ${e.message}", e)
            }
        }

        @Throws(GlyphFormatException::class, JSONException::class)
        private fun parseOrThrow(root: JSONObject): GlyphSet {
            // A missing version reads as -1, so it fails the check and the message names -1.
            val version = root.optInt("version", -1)
            if (version != SUPPORTED_VERSION) {
                throw GlyphFormatException("glyphs.json е версия $version, а кодът чете $SUPPORTED_VERSION")
            }

            // Metrics come first because glyph() needs them to bound join points.
            val metrics = metrics(root.getJSONObject("metrics"))

            val glyphsJson = root.getJSONArray("glyphs")
            // A non-object element throws JSONException, which parse rewraps.
            val glyphs = (0 until glyphsJson.length()).map { glyph(glyphsJson.getJSONObject(it), metrics) }

            // Уникалност на id-то и на знака. Без това `byId`/`byChar` тихо губят
            // дубликат.
            glyphs.groupBy { it.id }.forEach { (id, dup) ->
                if (dup.size > 1) throw GlyphFormatException("глиф `$id` се среща ${dup.size} пъти")
            }
            glyphs.groupBy { it.char }.forEach { (char, dup) ->
                if (dup.size > 1) throw GlyphFormatException("знакът `$char` се среща ${dup.size} пъти")
            }

            return GlyphSet(version, metrics, glyphs)
        }

        @Throws(GlyphFormatException::class, JSONException::class)
        private fun metrics(json: JSONObject): GlyphMetrics {
            val m = GlyphMetrics(
                width = json.getDouble("width").toFloat(),
                ascender = json.getDouble("ascender").toFloat(),
                capLine = json.getDouble("capLine").toFloat(),
                xLine = json.getDouble("xLine").toFloat(),
                baseLine = json.getDouble("baseLine").toFloat(),
                descender = json.getDouble("descender").toFloat(),
            )
            // The five lines must run top to bottom with y growing downward, and ties pass.
            // Ascender 0, capLine 10, xLine 30, baseLine 70, descender 90 is accepted. Swapping
            // capLine and xLine is rejected.
            val lines = listOf(m.ascender, m.capLine, m.xLine, m.baseLine, m.descender)
            if (lines != lines.sorted()) {
                throw GlyphFormatException("ориентирите в `metrics` не са в ред отгоре надолу: $lines")
            }
            // Zero is rejected along with negative widths.
            if (m.width <= 0f) {
                throw GlyphFormatException("`metrics.width` трябва да е положителна")
            }
            return m
        }

        @Throws(GlyphFormatException::class, JSONException::class)
        private fun glyph(json: JSONObject, metrics: GlyphMetrics): Glyph {
            val id = json.getString("id")

            val scriptRaw = json.getString("script")
            // An unknown script value gives null here, which becomes an error naming the glyph.
            val script = GlyphScript.of(scriptRaw)
                ?: throw GlyphFormatException("глиф `$id`: непознат `script` = `$scriptRaw`")

            val caseRaw = json.getString("case")
            val case = GlyphCase.of(caseRaw)
                ?: throw GlyphFormatException("глиф `$id`: непознат `case` = `$caseRaw`")

            val strokesJson = json.getJSONArray("strokes")
            // An empty strokes array fails before any stroke is read.
            if (strokesJson.length() == 0) {
                throw GlyphFormatException("глиф `$id` е без щрихи")
            }
            val strokes = (0 until strokesJson.length()).map { i ->
                val s = strokesJson.getJSONObject(i)
                // The path is trimmed, so a whitespace-only d counts as empty, and the trimmed
                // text is what Stroke stores.
                val d = s.getString("d").trim()
                if (d.isEmpty()) {
                    throw GlyphFormatException("глиф `$id`, щрих ${i + 1}: празна пътека")
                }
                // A missing or blank hint is stored as null, never as a blank string.
                Stroke(d, s.optString("hint").ifBlank { null })
            }

            return Glyph(
                id = id,
                char = json.getString("char"),
                script = script,
                case = case,
                name = json.getString("name"),
                order = json.getInt("order"),
                strokes = strokes,
                join = json.optJSONObject("join")?.let { join(it, metrics, id) },
            )
        }

        @Throws(GlyphFormatException::class, JSONException::class)
        private fun join(json: JSONObject, metrics: GlyphMetrics, id: String): GlyphJoin {
            fun point(field: String): Point? {
                // An absent field gives a null point, so a join may carry only entry or only exit.
                val arr: JSONArray = json.optJSONArray(field) ?: return null
                if (arr.length() != 2) {
                    throw GlyphFormatException("глиф `$id`: `join.$field` не е двойка числа")
                }
                val p = Point(arr.getDouble(0).toFloat(), arr.getDouble(1).toFloat())
                // Only y is bounded, inclusively, between ascender and descender; x is not
                // checked. With ascender 0 and descender 90, y = 90 passes and y = 95 fails.
                if (p.y < metrics.ascender || p.y > metrics.descender) {
                    throw GlyphFormatException("глиф `$id`: `join.$field` е извън кутията на метриките")
                }
                return p
            }
            return GlyphJoin(entry = point("entry"), exit = point("exit"))
        }
    }
}
