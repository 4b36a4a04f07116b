package com.syritia.evchan.write.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * All core theme colors as a plain class. Read via [Pishe.colors]; provided through
 * [LocalPisheColors].
 */
class PisheColors(
    // Surface — background/foreground
    val background: Color,
    val foreground: Color,

    // Surface — containers
    val paper: Color,
    val ink: Color,
    val card: Color,

    // Action
    val primary: Color,
    val primaryForeground: Color,
    val primarySoft: Color,
    val secondary: Color,

    // State
    val muted: Color,
    val mutedForeground: Color,
    val accent: Color,
    val accentForeground: Color,
    val destructive: Color,
    val destructiveForeground: Color,
    val border: Color,
    val ring: Color,

    // Reward
    val star: Color,
    val starEmpty: Color,
    val starEdge: Color,
    val success: Color,
    val successSoft: Color,
    val gentle: Color,
    val gentleSoft: Color,
    val locked: Color,

    // Drawing
    val guide: Color,
    val guideStrong: Color,
    val target: Color,
    val bubble: Color,
    val level1: Color,
    val level2: Color,
    val level3: Color,
    val childInk: Color,
    val channelEdge: Color,

    // Utility
    val overlay: Color,
    val pipBorder: Color,
    val pipFilled: Color,
    val edge: Color,
    val canvasEdge: Color,
    val buttonDepth: Color,
    val goDepth: Color,
    val softShadow: Color,
)
