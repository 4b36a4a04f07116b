package com.syritia.evchan.write.update

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler

/** Обработчик за грешки, които иначе биха изкарали приложението. */
internal object Failures {
    /**
     * Only logs the error; the failed coroutine stays cancelled and sibling coroutines in AppScope
     * keep running.
     */
    val handler = CoroutineExceptionHandler { _, throwable ->
        Log.e("Pishe", "Неуловена грешка в обхвата на приложението", throwable)
    }
}
