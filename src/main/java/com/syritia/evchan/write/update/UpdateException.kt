package com.syritia.evchan.write.update

/** Обновяването не е успяло. */
class UpdateException(message: String) : Exception(message)
