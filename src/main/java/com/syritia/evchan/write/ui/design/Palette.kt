package com.syritia.evchan.write.ui.design

import androidx.compose.ui.graphics.Color

/**
 * The colour palette used across the app's surfaces.
 */
class Palette(
    // Base
    val background: Color,
    val backgroundDeep: Color,
    val foreground: Color,
    // Surfaces & lines
    val card: Color,
    val cardForeground: Color,
    val cardLip: Color,
    val primary: Color,
    val primaryLip: Color,
    val primaryForeground: Color,
    val muted: Color,
    val mutedForeground: Color,
    val border: Color,
    val sky: Color,
    val skyLip: Color,
    // Writing-surface internals (paper, rules, channel, watermark)
    val paper: Color,
    val paperLine: Color,
    val ink: Color,
    val guide: Color,
    val channelEdge: Color,
    val childInk: Color,
    // Reward / calm
    val star: Color,
    val starLip: Color,
    val gentle: Color,
    val gentleSoft: Color,
    val locked: Color,
    val lockedLip: Color,
    // Per-game identity (base hue + lip)
    val gameWrite: Color,
    val gameWriteLip: Color,
    val gameBalloon: Color,
    val gameBalloonLip: Color,
    val gameBook: Color,
    val gameBookLip: Color,
    val gameParent: Color,
    val gameParentLip: Color,
    // Balloon mini-palette
    val balloonSun: Color,
    val balloonLagoon: Color,
    val balloonBubblegum: Color,
    val balloonMint: Color,
    val balloonPeach: Color,
    val balloonLilac: Color,
    val balloonHalo: Color,
    // Per-room background (room + deep)
    val roomHub: Color,
    val roomHubDeep: Color,
    val roomWrite: Color,
    val roomWriteDeep: Color,
    val roomBalloon: Color,
    val roomBalloonDeep: Color,
    val roomBook: Color,
    val roomBookDeep: Color,
    // World shape
    val worldShape: Color,
    // Parent's house
    val parentsBg: Color,
    val parentsFg: Color,
    val parentsLine: Color,
    val overlay: Color,
    // Structural shadows and highlights
    val shadowDrop: Color,
    val shadowSoft: Color,
    val highlightTop: Color,
    val highlightInner: Color,
) {
    /** Destructive actions use the gentle colour. */
    val destructive: Color get() = gentle
}
