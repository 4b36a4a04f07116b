package com.syritia.evchan.write.glyph

/**
 * Грешка при разчитане на геометрията на глиф (напр. невалидна пътека `d`).
 */
class GlyphFormatException(message: String, cause: Throwable? = null) : Exception(message, cause)
