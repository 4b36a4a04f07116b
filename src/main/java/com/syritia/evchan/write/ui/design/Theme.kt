package com.syritia.evchan.write.ui.design

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.syritia.evchan.write.ui.theme.PisheTypography

// =====================================================================================================================
// THEME ENTRY — provide the active [Palette] + a Material3 color scheme mapped FROM that palette, the
// design typography, and the cardinal radii. Every composable reads surfaces via `LocalPalette.current` (or
// the [Palette]-driven Material slots) so light⇄dark is a single swap.
// =====================================================================================================================

@Composable
fun EvchanTheme(
    // Follows the system dark-mode setting by default.
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Exactly one palette is active at a time, and the same choice drives both LocalPalette and
    // the Material scheme, so the two cannot disagree.
    val palette = if (darkTheme) DarkPalette else LightPalette

    // Material3 color slots derived from the active palette so stock M3 components follow the theme.
    val scheme =
        if (darkTheme) {
            // The slot mapping here must stay identical to the light branch; only the builder
            // differs, which gives each mode its own defaults for slots not listed.
            darkColorScheme(
                primary = palette.primary,
                onPrimary = palette.primaryForeground,
                secondary = palette.sky,
                background = palette.background,
                onBackground = palette.foreground,
                surface = palette.card,
                onSurface = palette.cardForeground,
                surfaceVariant = palette.muted,
                onSurfaceVariant = palette.mutedForeground,
                error = palette.gentle,
                onError = palette.foreground,
                outline = palette.border,
            )
        } else {
            // error maps to palette.gentle rather than a harsh red, and onError reuses foreground.
            lightColorScheme(
                primary = palette.primary,
                onPrimary = palette.primaryForeground,
                secondary = palette.sky,
                background = palette.background,
                onBackground = palette.foreground,
                surface = palette.card,
                onSurface = palette.cardForeground,
                surfaceVariant = palette.muted,
                onSurfaceVariant = palette.mutedForeground,
                error = palette.gentle,
                onError = palette.foreground,
                outline = palette.border,
            )
        }

    // extraSmall and small both use Radius.sm, so the smallest Material shapes never get the
    // tighter Radius.xs corner.
    val shapes =
        Shapes(
            extraSmall = RoundedCornerShape(Radius.sm),
            small = RoundedCornerShape(Radius.sm),
            medium = RoundedCornerShape(Radius.md),
            large = RoundedCornerShape(Radius.lg),
            extraLarge = RoundedCornerShape(Radius.xl),
        )

    // LocalPalette is provided outside MaterialTheme, so content can read either the raw palette
    // or the derived Material slots, and both reflect the same light or dark choice.
    CompositionLocalProvider(LocalPalette provides palette) {
        // PisheTypography is used the same way in both modes; only the colour scheme changes with
        // darkTheme.
        MaterialTheme(
            colorScheme = scheme,
            shapes = shapes,
            typography = PisheTypography,
            content = content,
        )
    }
}
