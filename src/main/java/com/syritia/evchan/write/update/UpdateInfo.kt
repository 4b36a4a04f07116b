package com.syritia.evchan.write.update

/** Информация за наличното обновление. */
class UpdateInfo(
    /** versionCode на наличното обновление */
    val versionCode: Int,
    /** Името на версията, което ще се покаже на потребителя */
    val versionName: String,
    val url: String,
    val sha256: String?,
    val notes: String?,
    /** Размер на файла в байтове, ако е известен */
    val sizeBytes: Long?,
)
