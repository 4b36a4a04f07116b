package com.syritia.evchan.write.ui

/** Window width class driving the adaptive layout. */
enum class Pane { COMPACT, MEDIUM, EXPANDED }
