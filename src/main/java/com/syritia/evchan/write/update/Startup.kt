package com.syritia.evchan.write.update

/** Еднократни задачи при пускане на приложението. */
object Startup {

    private var done = false

    /**
     * Пуска [block] точно веднъж — при първото викане в този процес.
     * Следващите викания не правят нищо.
     */
    fun once(block: () -> Unit) {
        synchronized(this) {
            if (done) return
            done = true
        }
        // Runs outside the lock, so other callers may return before it finishes, and a block that
        // throws never runs again.
        block()
    }
}
