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

// =====================================================================================================================
// Evchan — design tokens.
// ONE palette serves the whole child app; the active one is provided through [LocalPalette].
// =====================================================================================================================

/** Light theme palette. */
val LightPalette = Palette(
    Color(0xFFFFB84F), Color(0xFFFF8F31), Color(0xFF4A2010), Color(0xFFFEF4DF),
    Color(0xFF4A2010), Color(0xFFD58B4B), Color(0xFFF5642B), Color(0xFFB63613),
    Color(0xFFFFFBF4), Color(0xFFF3DAB2), Color(0xFF79543F), Color(0xFFE0AC79),
    Color(0xFF56D3DA), Color(0xFF008AA3), Color(0xFFFBF6EC), Color(0xFFE6DDCC),
    Color(0xFF1D293D), Color(0xFF3093DB), Color(0xFFB7D7E7), Color(0xFFC61D78),
    Color(0xFFFCCF28), Color(0xFFD28500), Color(0xFFF5AE4B), Color(0xFFFDE8C6),
    Color(0xFFB3B6CB), Color(0xFF828598), Color(0xFF70CCEE), Color(0xFF2D8AB8),
    Color(0xFFF594C3), Color(0xFFBF4A7F), Color(0xFF87DC8A), Color(0xFF359658),
    Color(0xFF217D96), Color(0xFF0E4F64), Color(0xFFFAD957), Color(0xFF79E5EB),
    Color(0xFFFFB9D9), Color(0xFF9BEDB8), Color(0xFFFFC798), Color(0xFFD5C2FB),
    Color(0xFFFBF6EC), Color(0xFFFFB84F), Color(0xFFFF8F31), Color(0xFF70CCEE),
    Color(0xFF3EA3D7), Color(0xFFF594C3), Color(0xFFE25A98), Color(0xFF87DC8A),
    Color(0xFF4CB86A), Color(0xFFFEF4DF), Color(0xFFFBF6EC), Color(0xFF1D293D),
    Color(0xFFE6DDCC),
    Color(0x664A2010), Color(0x734A2010), Color(0x594A2010), Color(0x73FFFFFF),
    Color(0x2E4A2010),
)

/** Dark theme palette. */
val DarkPalette = Palette(
    Color(0xFF1D253F), Color(0xFF13162B), Color(0xFFF5EEE0), Color(0xFF2E3752),
    Color(0xFFF5EEE0), Color(0xFF0D1023), Color(0xFFF5642B), Color(0xFFB63613),
    Color(0xFFFFFBF4), Color(0xFF3A4258), Color(0xFFB8AC99), Color(0xFF424C69),
    Color(0xFF006A7D), Color(0xFF004054), Color(0xFFEFEBE0), Color(0xFFE6DDCC),
    Color(0xFF1D293D), Color(0xFF3093DB), Color(0xFFB7D7E7), Color(0xFFC61D78),
    Color(0xFFFCCF28), Color(0xFFD28500), Color(0xFFF5AE4B), Color(0xFFFDE8C6),
    Color(0xFFB3B6CB), Color(0xFF828598), Color(0xFF70CCEE), Color(0xFF2D8AB8),
    Color(0xFFF594C3), Color(0xFFBF4A7F), Color(0xFF87DC8A), Color(0xFF359658),
    Color(0xFF217D96), Color(0xFF0E4F64), Color(0xFFFAD957), Color(0xFF79E5EB),
    Color(0xFFFFB9D9), Color(0xFF9BEDB8), Color(0xFFFFC798), Color(0xFFD5C2FB),
    Color(0xFFEFEBE0), Color(0xFF1D253F), Color(0xFF13162B), Color(0xFF0B425C),
    Color(0xFF08273A), Color(0xFF5B2A43), Color(0xFF391628), Color(0xFF244D2E),
    Color(0xFF122D19), Color(0xFFF5EEE0), Color(0xFF13162B), Color(0xFFF5EEE0),
    Color(0xFF3A4258),
    Color(0xA6000000), Color(0x99000000), Color(0x80000000), Color(0x73FFFFFF),
    Color(0x2E4A2010),
)

// ---- shared semantic face tints (one source for Write/Balloon/Book/Hub game components) ----

val Palette.write: GameTint
    get() = GameTint(gameWrite, gameWriteLip, roomWrite, roomWriteDeep)

/**
 * Each GameTint pulls four palette fields in the order face, lip, room, room-deep, so swapping the
 * two palettes swaps every game's colours together.
 */
val Palette.balloons: GameTint
    get() = GameTint(gameBalloon, gameBalloonLip, roomBalloon, roomBalloonDeep)

/**
 * The book tint follows the same four-slot order as the write and balloon tints; keep new tints in
 * that order so GameTint consumers read the same slots.
 */
val Palette.book: GameTint
    get() = GameTint(gameBook, gameBookLip, roomBook, roomBookDeep)

/**
 * The hub has no game face of its own, so its face and lip come from primary and primaryLip, while
 * its room colours come from roomHub and roomHubDeep.
 */
val Palette.hub: GameTint
    get() = GameTint(primary, primaryLip, roomHub, roomHubDeep)
