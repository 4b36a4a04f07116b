/*
 * Builds the fonts and the Material 3 type scale. A helper turns the one nunito resource into a
 * Font per weight, setting both the matching weight and the variation axis to the same number, and
 * NunitoFamily collects five such entries. PisheTypography then uses that family for every style
 * it defines, taking sizes from FontSizes and fixed sp line heights. ScriptFamily is a separate
 * single-weight family that the type scale does not use.
 */
package com.syritia.evchan.write.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.syritia.evchan.write.R

/**
 * weight.weight is the numeric weight, so FontWeight.SemiBold gives a weight axis of 600. The
 * weight argument lets the family's matcher pick this entry, and the variation setting makes the
 * renderer draw the file at that axis value. The opt-in covers the variation API.
 */
@OptIn(ExperimentalTextApi::class)
private fun nunito(weight: FontWeight): Font =
    Font(
        R.font.nunito,
        weight = weight,
        variationSettings = FontVariation.Settings(FontVariation.weight(weight.weight)),
    )

/**
 * Only a Normal-weight entry is declared, so any other requested weight is matched against this
 * single file.
 */
val ScriptFamily =
    FontFamily(
        Font(R.font.marck_script, weight = FontWeight.Normal),
    )

/**
 * The entries are Normal 400, SemiBold 600, Bold 700, ExtraBold 800 and Black 900. Each weight
 * used in PisheTypography below has an exact entry here, so a style given a weight outside this
 * list would fall back to a nearer one.
 */
val NunitoFamily =
    FontFamily(
        nunito(FontWeight.Normal),
        nunito(FontWeight.SemiBold),
        nunito(FontWeight.Bold),
        nunito(FontWeight.ExtraBold),
        nunito(FontWeight.Black),
    )

/**
 * Several pairs share size and line height and differ only in weight, such as bodyLarge and
 * titleMedium (base, 24 sp, 400 versus 700), bodyMedium and labelLarge (sm, 20 sp) and bodySmall
 * and labelMedium (xs, 16 sp). Each style is a full TextStyle with no letter spacing, so
 * Material's default tracking is not applied.
 */
val PisheTypography =
    Typography(
        // Display (900).
        displayLarge =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Black,
                fontSize = FontSizes.huge,
                lineHeight = 72.sp,
            ),
        displayMedium =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Black,
                fontSize = FontSizes.xxxxxl,
                lineHeight = 48.sp,
            ),
        displaySmall =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Black,
                fontSize = FontSizes.xxxxl,
                lineHeight = 40.sp,
            ),
        // Headline (900).
        headlineLarge =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Black,
                fontSize = FontSizes.xxxl,
                lineHeight = 36.sp,
            ),
        headlineMedium =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Black,
                fontSize = FontSizes.xxl,
                lineHeight = 32.sp,
            ),
        headlineSmall =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Black,
                fontSize = FontSizes.xl,
                lineHeight = 28.sp,
            ),
        // Title (800).
        titleLarge =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.ExtraBold,
                fontSize = FontSizes.lg,
                lineHeight = 28.sp,
            ),
        titleMedium =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Bold,
                fontSize = FontSizes.base,
                lineHeight = 24.sp,
            ),
        // Small bold title.
        titleSmall =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Bold,
                fontSize = FontSizes.reply,
                lineHeight = 21.sp,
            ),
        // Body (400).
        bodyLarge =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Normal,
                fontSize = FontSizes.base,
                lineHeight = 24.sp,
            ),
        bodyMedium =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Normal,
                fontSize = FontSizes.sm,
                lineHeight = 20.sp,
            ),
        bodySmall =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Normal,
                fontSize = FontSizes.xs,
                lineHeight = 16.sp,
            ),
        // Labels (700).
        labelLarge =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Bold,
                fontSize = FontSizes.sm,
                lineHeight = 20.sp,
            ),
        labelMedium =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.Bold,
                fontSize = FontSizes.xs,
                lineHeight = 16.sp,
            ),
        labelSmall =
            TextStyle(
                fontFamily = NunitoFamily,
                fontWeight = FontWeight.SemiBold,
                fontSize = FontSizes.caption,
                lineHeight = 14.sp,
            ),
    )
