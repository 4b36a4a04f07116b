package com.syritia.evchan.write.glyph

import android.content.Context
import java.io.IOException

/**
 * Ленив, thread-safe носител на [GlyphSet] на базата на `assets/glyphs.json`.
 * Parse-ът е веднъж — при повторен достъп връща кеша.
 */
object GlyphRepository {

    /**
     * Volatile so the unlocked first read sees a fully published set.
     */
    @Volatile private var cached: GlyphSet? = null

    @Throws(GlyphFormatException::class)
    fun load(context: Context): GlyphSet = cached ?: synchronized(this) {
        // Second check inside the lock stops two threads that both saw null from parsing twice.
        cached ?: read(context).also { cached = it }
    }

    @Throws(GlyphFormatException::class)
    private fun read(context: Context): GlyphSet {
        val json = try {
            context.assets.open(GlyphSet.ASSET_NAME).use { it.readBytes().decodeToString() }
        } catch (e: IOException) {
            // A missing asset is reported as a format error, so callers handle one exception type.
            throw GlyphFormatException("`glyphs.json` липсва в assets", e)
        }
        return GlyphSet.parse(json)
    }
}
