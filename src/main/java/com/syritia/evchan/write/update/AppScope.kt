package com.syritia.evchan.write.update

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Корутинен обхват, който надживява Activity — за работа, която не бива да
 * спира, когато потребителят напусне екрана.
 * Грешка в една дъщерна задача не събаря целия обхват (SupervisorJob),
 * а неуловените грешки отиват в [Failures.handler].
 */
object AppScope : CoroutineScope by CoroutineScope(
    SupervisorJob() + Dispatchers.IO + Failures.handler,
)
