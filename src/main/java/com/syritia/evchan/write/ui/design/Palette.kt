/*
 * Defines Palette, a flat set of named colours, along with two instances, LightPalette and
 * DarkPalette, and extension properties that bundle four of those colours into a GameTint for each
 * game room. The two instances share most accent values, including primary, star, gentle, locked
 * and every game and balloon hue except the halo. They differ mainly in the base, card, sky,
 * paper, room and parents colours and in the alpha-blended overlay and shadows. destructive is a
 * getter over gentle, so it always matches gentle and cannot be set separately. In both instances
 * balloonHalo equals paper.
 */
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
    background        = Color(0xFFFFB84F),
    backgroundDeep    = Color(0xFFFF8F31),
    foreground        = Color(0xFF4A2010),
    card              = Color(0xFFFEF4DF),
    cardForeground    = Color(0xFF4A2010),
    cardLip           = Color(0xFFD58B4B),
    primary           = Color(0xFFF5642B),
    primaryLip        = Color(0xFFB63613),
    primaryForeground = Color(0xFFFFFBF4),
    muted             = Color(0xFFF3DAB2),
    mutedForeground   = Color(0xFF79543F),
    border            = Color(0xFFE0AC79),
    sky               = Color(0xFF56D3DA),
    skyLip            = Color(0xFF008AA3),
    paper             = Color(0xFFFBF6EC),
    paperLine         = Color(0xFFE6DDCC),
    ink               = Color(0xFF1D293D),
    guide             = Color(0xFF3093DB),
    channelEdge       = Color(0xFFB7D7E7),
    childInk          = Color(0xFFC61D78),
    star              = Color(0xFFFCCF28),
    starLip           = Color(0xFFD28500),
    gentle            = Color(0xFFF5AE4B),
    gentleSoft        = Color(0xFFFDE8C6),
    locked            = Color(0xFFB3B6CB),
    lockedLip         = Color(0xFF828598),
    gameWrite         = Color(0xFF70CCEE),
    gameWriteLip      = Color(0xFF2D8AB8),
    gameBalloon       = Color(0xFFF594C3),
    gameBalloonLip    = Color(0xFFBF4A7F),
    gameBook          = Color(0xFF87DC8A),
    gameBookLip       = Color(0xFF359658),
    gameParent        = Color(0xFF217D96),
    gameParentLip     = Color(0xFF0E4F64),
    balloonSun        = Color(0xFFFAD957),
    balloonLagoon     = Color(0xFF79E5EB),
    balloonBubblegum  = Color(0xFFFFB9D9),
    balloonMint       = Color(0xFF9BEDB8),
    balloonPeach      = Color(0xFFFFC798),
    balloonLilac      = Color(0xFFD5C2FB),
    balloonHalo       = Color(0xFFFBF6EC),
    roomHub           = Color(0xFFFFB84F),
    roomHubDeep       = Color(0xFFFF8F31),
    roomWrite         = Color(0xFF70CCEE),
    roomWriteDeep     = Color(0xFF3EA3D7),
    roomBalloon       = Color(0xFFF594C3),
    roomBalloonDeep   = Color(0xFFE25A98),
    roomBook          = Color(0xFF87DC8A),
    roomBookDeep      = Color(0xFF4CB86A),
    worldShape        = Color(0xFFFEF4DF),
    parentsBg         = Color(0xFFFBF6EC),
    parentsFg         = Color(0xFF1D293D),
    parentsLine       = Color(0xFFE6DDCC),
    overlay           = Color(0x664A2010),
    shadowDrop        = Color(0x734A2010),
    shadowSoft        = Color(0x594A2010),
    highlightTop      = Color(0x73FFFFFF),
    highlightInner    = Color(0x2E4A2010),
)

/** Dark theme palette. */
val DarkPalette = Palette(
    background        = Color(0xFF1D253F),
    backgroundDeep    = Color(0xFF13162B),
    foreground        = Color(0xFFF5EEE0),
    card              = Color(0xFF2E3752),
    cardForeground    = Color(0xFFF5EEE0),
    cardLip           = Color(0xFF0D1023),
    primary           = Color(0xFFF5642B),
    primaryLip        = Color(0xFFB63613),
    primaryForeground = Color(0xFFFFFBF4),
    muted             = Color(0xFF3A4258),
    mutedForeground   = Color(0xFFB8AC99),
    border            = Color(0xFF424C69),
    sky               = Color(0xFF006A7D),
    skyLip            = Color(0xFF004054),
    paper             = Color(0xFFEFEBE0),
    paperLine         = Color(0xFFE6DDCC),
    ink               = Color(0xFF1D293D),
    guide             = Color(0xFF3093DB),
    channelEdge       = Color(0xFFB7D7E7),
    childInk          = Color(0xFFC61D78),
    star              = Color(0xFFFCCF28),
    starLip           = Color(0xFFD28500),
    gentle            = Color(0xFFF5AE4B),
    gentleSoft        = Color(0xFFFDE8C6),
    locked            = Color(0xFFB3B6CB),
    lockedLip         = Color(0xFF828598),
    gameWrite         = Color(0xFF70CCEE),
    gameWriteLip      = Color(0xFF2D8AB8),
    gameBalloon       = Color(0xFFF594C3),
    gameBalloonLip    = Color(0xFFBF4A7F),
    gameBook          = Color(0xFF87DC8A),
    gameBookLip       = Color(0xFF359658),
    gameParent        = Color(0xFF217D96),
    gameParentLip     = Color(0xFF0E4F64),
    balloonSun        = Color(0xFFFAD957),
    balloonLagoon     = Color(0xFF79E5EB),
    balloonBubblegum  = Color(0xFFFFB9D9),
    balloonMint       = Color(0xFF9BEDB8),
    balloonPeach      = Color(0xFFFFC798),
    balloonLilac      = Color(0xFFD5C2FB),
    balloonHalo       = Color(0xFFEFEBE0),
    roomHub           = Color(0xFF1D253F),
    roomHubDeep       = Color(0xFF13162B),
    roomWrite         = Color(0xFF0B425C),
    roomWriteDeep     = Color(0xFF08273A),
    roomBalloon       = Color(0xFF5B2A43),
    roomBalloonDeep   = Color(0xFF391628),
    roomBook          = Color(0xFF244D2E),
    roomBookDeep      = Color(0xFF122D19),
    worldShape        = Color(0xFFF5EEE0),
    parentsBg         = Color(0xFF13162B),
    parentsFg         = Color(0xFFF5EEE0),
    parentsLine       = Color(0xFF3A4258),
    overlay           = Color(0xA6000000),
    shadowDrop        = Color(0x99000000),
    shadowSoft        = Color(0x80000000),
    highlightTop      = Color(0x73FFFFFF),
    highlightInner    = Color(0x2E4A2010),
)

// ---- shared semantic face tints (one source for Write/Balloon/Book/Hub game components) ----

val Palette.write: GameTint
    get() = GameTint(gameWrite, gameWriteLip, roomWrite, roomWriteDeep)

/**
 * Like write above it, this builds a new GameTint on every read from the game hue, its lip and the
 * room pair. Because GameTint is a plain class without equals, two reads are never equal by ==, so
 * compare their fields rather than the tints. Traced on LightPalette, clay and room are both
 * 0xFFF594C3, with lip 0xFFBF4A7F and roomDeep 0xFFE25A98. On DarkPalette the clay and lip stay
 * the same, while room becomes 0xFF5B2A43 and roomDeep 0xFF391628.
 */
val Palette.balloons: GameTint
    get() = GameTint(gameBalloon, gameBalloonLip, roomBalloon, roomBalloonDeep)

/**
 * Maps gameBook and gameBookLip to clay and lip, and roomBook and roomBookDeep to the room pair.
 * Traced on LightPalette, this gives clay 0xFF87DC8A, lip 0xFF359658, room 0xFF87DC8A and roomDeep
 * 0xFF4CB86A. Both palettes hold the same gameBook and gameBookLip, so on DarkPalette only the
 * room pair changes, to 0xFF244D2E and 0xFF122D19.
 */
val Palette.book: GameTint
    get() = GameTint(gameBook, gameBookLip, roomBook, roomBookDeep)

/**
 * Unlike the other three tints, this takes clay and lip from primary and primaryLip, because
 * Palette has no separate hub hue. In both instances roomHub and roomHubDeep equal background and
 * backgroundDeep: light gives 0xFFFFB84F and 0xFFFF8F31, dark gives 0xFF1D253F and 0xFF13162B. The
 * hub room therefore matches the base background only while those pairs are kept equal in each
 * palette.
 */
val Palette.hub: GameTint
    get() = GameTint(primary, primaryLip, roomHub, roomHubDeep)
