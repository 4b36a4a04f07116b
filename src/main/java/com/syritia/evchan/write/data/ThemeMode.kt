package com.syritia.evchan.write.data

/**
 * Colour theme choice; LIGHT is the default.
 */
enum class ThemeMode(val key: String, val label: String) {
    /**
     * The key is what gets saved, so renaming it would reset saved themes to LIGHT.
     */
    LIGHT("light", "светла"),
    DARK("dark", "тъмна"),
    SYSTEM("system", "като телефона");

    /** Check if the mode should be dark based on the current system theme. */
    fun isDark(systemInDark: Boolean): Boolean = when (this) {
        LIGHT -> false
        DARK -> true
        SYSTEM -> systemInDark
    }

    companion object {
        /** Parse a saved [key] back into a ThemeMode. Defaults to LIGHT. */
        fun of(key: String?): ThemeMode =
            entries.firstOrNull { it.key == key } ?: LIGHT
    }
}
