/*
 * Selects one of two color sets by the dark-mode flag, maps its fields onto a Material 3 color
 * scheme, builds Material shapes from PisheShapes and hands both, with PisheTypography, to
 * MaterialTheme. The chosen set is also published through LocalPisheColors, so content can read
 * fields that have no Material slot. The local and the scheme are built from the same flag, so
 * they always describe the same set.
 */
package com.syritia.evchan.write.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Static local: readers with no PisheTheme above them get LightColors, and a change of the
 * provided set recomposes everything under the provider instead of tracking individual reads.
 */
val LocalPisheColors = staticCompositionLocalOf { LightColors }

@Composable
fun PisheTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // The flag is tested again below to choose the scheme builder; both tests use the same value,
    // so colors and scheme cannot disagree.
    val colors = if (darkTheme) DarkColors else LightColors

    val scheme =
        if (darkTheme) {
            // Same mapping as the light branch except onPrimaryContainer, which is foreground here
            // and ink there; secondary takes ink in both, and outline and outlineVariant share
            // border.
            darkColorScheme(
                primary = colors.primary,
                onPrimary = colors.primaryForeground,
                primaryContainer = colors.primarySoft,
                onPrimaryContainer = colors.foreground,
                secondary = colors.ink,
                onSecondary = colors.primaryForeground,
                secondaryContainer = colors.secondary,
                onSecondaryContainer = colors.foreground,
                tertiary = colors.accent,
                onTertiary = colors.accentForeground,
                background = colors.background,
                onBackground = colors.foreground,
                surface = colors.card,
                onSurface = colors.foreground,
                surfaceVariant = colors.muted,
                onSurfaceVariant = colors.mutedForeground,
                error = colors.destructive,
                onError = colors.destructiveForeground,
                outline = colors.border,
                outlineVariant = colors.border,
            )
        } else {
            lightColorScheme(
                primary = colors.primary,
                onPrimary = colors.primaryForeground,
                primaryContainer = colors.primarySoft,
                onPrimaryContainer = colors.ink,
                secondary = colors.ink,
                onSecondary = colors.primaryForeground,
                secondaryContainer = colors.secondary,
                onSecondaryContainer = colors.foreground,
                tertiary = colors.accent,
                onTertiary = colors.accentForeground,
                background = colors.background,
                onBackground = colors.foreground,
                surface = colors.card,
                onSurface = colors.foreground,
                surfaceVariant = colors.muted,
                onSurfaceVariant = colors.mutedForeground,
                error = colors.destructive,
                onError = colors.destructiveForeground,
                outline = colors.border,
                outlineVariant = colors.border,
            )
        }

    // extraSmall reuses sm, so the two smallest Material sizes render alike.
    val shapes =
        Shapes(
            small = PisheShapes.sm,
            extraSmall = PisheShapes.sm,
            medium = PisheShapes.md,
            large = PisheShapes.lg,
            extraLarge = PisheShapes.xl,
        )

    // The provider wraps MaterialTheme so content sees LocalPisheColors and
    // MaterialTheme.colorScheme together.
    CompositionLocalProvider(LocalPisheColors provides colors) {
        MaterialTheme(
            colorScheme = scheme,
            shapes = shapes,
            typography = PisheTypography,
            content = content,
        )
    }
}
