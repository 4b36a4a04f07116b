package com.syritia.evchan.write.print

import java.net.URLEncoder

/**
 * Builds the link to the printable sheet page for a [SheetSpec].
 */
object SheetLink {

    const val BASE = "https://sheets.example/pishe/print"

    fun url(spec: SheetSpec): String {
        // Each character is encoded separately, so the comma stays a literal separator; a comma
        // inside a character is encoded and cannot split it.
        val g = spec.chars.joinToString(",") { URLEncoder.encode(it, "UTF-8") }
        // The other values go in unencoded; they are numbers and the paper key.
        return "$BASE?g=$g&lvl=${spec.level}&rows=${spec.rows}&paper=${spec.paper.key}&lines=${spec.lines}&slant=${spec.slant}"
    }

    /** A link for one lesson exercise: its character at its level. */
    fun forExercise(char: String, level: Int): String = url(SheetSpec.forExercise(char, level))
}
