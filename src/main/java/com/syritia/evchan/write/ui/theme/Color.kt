/*
 * Declares the two PisheColors palettes, light and dark, setting every constructor slot with a
 * 32-bit ARGB literal whose top byte is alpha, so 0xFF means opaque. Pishe.colors returns
 * whichever palette LocalPisheColors currently provides, and nothing here picks between these two.
 * In the light palette, overlay, pipBorder and pipFilled reuse the foreground RGB 1D293D at alpha
 * 0x66, 0xCC and 0xB3, about 40, 80 and 70 percent. Several slots repeat another slot's value as a
 * separate literal, such as level1 and success, level2 and primary, and starEmpty and border, so
 * editing one leaves its twin unchanged.
 */
package com.syritia.evchan.write.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * pishe design system — light and dark palettes.
 */

val LightColors = PisheColors(
    background            = Color(0xFFFCF6E9),
    foreground            = Color(0xFF1D293D),
    paper                 = Color(0xFFFFFDF7),
    ink                   = Color(0xFF1043A8),
    card                  = Color(0xFFFFFDF7),
    primary               = Color(0xFF1D6EC9),
    primaryForeground     = Color(0xFFFEFCF4),
    primarySoft           = Color(0xFFCFE8FF),
    secondary             = Color(0xFFF6E9D5),
    muted                 = Color(0xFFF1EADC),
    mutedForeground       = Color(0xFF576172),
    accent                = Color(0xFFFBC959),
    accentForeground      = Color(0xFF43260A),
    destructive           = Color(0xFFC92F33),
    destructiveForeground = Color(0xFFFCFCFC),
    border                = Color(0xFFE5DDD0),
    ring                  = Color(0xFF2B7AD6),
    star                  = Color(0xFFFDBA2F),
    starEmpty             = Color(0xFFE5DDD0),
    starEdge              = Color(0xFF7B5600),
    success               = Color(0xFF25793F),
    successSoft           = Color(0xFFCCF4D3),
    gentle                = Color(0xFFA76616),
    gentleSoft            = Color(0xFFFFEACA),
    locked                = Color(0xFF5B6169),
    guide                 = Color(0xFF7191A8),
    guideStrong           = Color(0xFF4A87B1),
    target                = Color(0xFF718BAD),
    bubble                = Color(0xFFFFFFFF),
    level1                = Color(0xFF25793F),
    level2                = Color(0xFF1D6EC9),
    level3                = Color(0xFFBD3D1B),
    childInk              = Color(0xFF1B2433),
    channelEdge           = Color(0xFF8FB8E6),
    overlay               = Color(0x661D293D),
    pipBorder             = Color(0xCC1D293D),
    pipFilled             = Color(0xB31D293D),
    edge                  = Color(0xFFD8CCB8),
    canvasEdge            = Color(0xFFE2D6C2),
    buttonDepth           = Color(0xFF0E417C),
    goDepth               = Color(0xFF10411F),
    softShadow            = Color(0xFF384863),
)

/**
 * Dark counterpart filling the same slots; every named argument must be present because
 * PisheColors declares no defaults. Here pipBorder and pipFilled keep the light alphas, 0xCC and
 * 0xB3, but over the dark foreground F1EEE7, while overlay uses alpha 0xA6, about 65 percent, over
 * the softShadow RGB 020307. Repeated literals again stand apart: level1 matches success, level2
 * matches both primary and ring, starEdge matches star, edge matches canvasEdge, and
 * primaryForeground matches destructiveForeground.
 */
val DarkColors = PisheColors(
    background            = Color(0xFF141B26),
    foreground            = Color(0xFFF1EEE7),
    paper                 = Color(0xFF1F2733),
    ink                   = Color(0xFF80C3FF),
    card                  = Color(0xFF222935),
    primary               = Color(0xFF60AAF3),
    primaryForeground     = Color(0xFF0E1624),
    primarySoft           = Color(0xFF243C59),
    secondary             = Color(0xFF2B3340),
    muted                 = Color(0xFF2D333D),
    mutedForeground       = Color(0xFF9DA5B1),
    accent                = Color(0xFFF1BF4E),
    accentForeground      = Color(0xFF25170C),
    destructive           = Color(0xFFFF7E76),
    destructiveForeground = Color(0xFF0E1624),
    border                = Color(0xFF3C434D),
    ring                  = Color(0xFF60AAF3),
    star                  = Color(0xFFFFC249),
    starEmpty             = Color(0xFF414853),
    starEdge              = Color(0xFFFFC249),
    success               = Color(0xFF5DC879),
    successSoft           = Color(0xFF1C3B24),
    gentle                = Color(0xFFFEB263),
    gentleSoft            = Color(0xFF46351C),
    locked                = Color(0xFF9CA2AB),
    guide                 = Color(0xFF7B92A6),
    guideStrong           = Color(0xFF7AA3C8),
    target                = Color(0xFF7791B4),
    bubble                = Color(0xFF2B3340),
    level1                = Color(0xFF5DC879),
    level2                = Color(0xFF60AAF3),
    level3                = Color(0xFFFF8B6B),
    childInk              = Color(0xFFF2EFE8),
    channelEdge           = Color(0xFF5E86B5),
    overlay               = Color(0xA6020307),
    pipBorder             = Color(0xCCF1EEE7),
    pipFilled             = Color(0xB3F1EEE7),
    edge                  = Color(0xFF0C121A),
    canvasEdge            = Color(0xFF0C121A),
    buttonDepth           = Color(0xFF386897),
    goDepth               = Color(0xFF306F41),
    softShadow            = Color(0xFF020307),
)
