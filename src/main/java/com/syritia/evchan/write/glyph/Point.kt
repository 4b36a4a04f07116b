package com.syritia.evchan.write.glyph

/** Точка в координатите на глифа (y расте надолу). */
data class Point(val x: Float, val y: Float)
