package com.syritia.evchan.write.ui

/** Visual weight of an action button. */
enum class ActionStyle { SOFT, PRIMARY, GO }
