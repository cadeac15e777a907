/*
 * Resolves the SDK's colours. Each ColorType role takes the host style guide's colour when the
 * guide's colors map has an entry under the constant's name, parsed with
 * android.graphics.Color.parseColor. Otherwise it takes the accessor's default. LucraTheme
 * provides the guide through LocalLucraStyleGuide and builds a dark Material scheme from the
 * accessors inside that provider. Outside any LucraTheme, provideStyleGuide gives null and every
 * accessor returns its default.
 */
package com.vellazo.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.vellazo.common.style_guide.LucraStyleGuide

val Bright_Orange = Color(0xFFFF7A00)
val white = Color(0xFFFFFFFF)
val light_Blue = Color(0xFF8AB4F8)
val live_Game_Green = Color(0xFF27D17F)
/**
 * Alpha 0xB3 is 179 of 255, so this is black at about 70% opacity.
 */
val pending_Card_Overlay = Color(0xB3000000)
val deep_Navy = Color(0xFF0B1221)
val card_Navy = Color(0xFF1F2A44)
val slate_Blue = Color(0xFF2E3B5B)
val light_Grey = Color(0xFFC5CAD6)

/** The colour roles a host's style guide can set. */
enum class ColorType {
    // getColor looks roles up by these constant names, so renaming one changes the key a host's
    // guide must use.
    PRIMARY,
    SECONDARY,
    TERTIARY,
    ON_PRIMARY,
    ON_SECONDARY,
    ON_TERTIARY,
    BACKGROUND,
    BACKGROUND_SECONDARY,
    ON_BACKGROUND,
}

/** The style guide's colour for [type]; null when it sets none. */
fun LucraStyleGuide.getColor(type: ColorType): Color? =
    colors[type.name]?.let { Color(android.graphics.Color.parseColor(it)) }

/**
 * A static local, so providing a different guide recomposes everything under the provider; null by
 * default, meaning no guide.
 */
val LocalLucraStyleGuide = staticCompositionLocalOf<LucraStyleGuide?> { null }

/** The host's style guide, as [LucraTheme] provides it; null without one. */
@Composable
fun provideStyleGuide(): LucraStyleGuide? = LocalLucraStyleGuide.current

/**
 * For example, a guide with no PRIMARY entry, or no guide at all, makes primaryColor() return its
 * default.
 */
@Composable
private fun styleColor(type: ColorType, default: Color): Color = provideStyleGuide()?.getColor(type) ?: default

@Composable
fun primaryColor(default: Color = Bright_Orange) = styleColor(ColorType.PRIMARY, default)

@Composable
fun secondaryColor(default: Color = card_Navy) = styleColor(ColorType.SECONDARY, default)

@Composable
fun tertiaryColor(default: Color = slate_Blue) = styleColor(ColorType.TERTIARY, default)

@Composable
fun onPrimaryColor(default: Color = white) = styleColor(ColorType.ON_PRIMARY, default)

@Composable
fun onSecondaryColor(default: Color = white) = styleColor(ColorType.ON_SECONDARY, default)

@Composable
fun onTertiaryColor(default: Color = white) = styleColor(ColorType.ON_TERTIARY, default)

@Composable
fun backgroundColor(default: Color = deep_Navy) = styleColor(ColorType.BACKGROUND, default)

@Composable
fun backgroundSecondaryColor(default: Color = light_Grey) = styleColor(ColorType.BACKGROUND_SECONDARY, default)

@Composable
fun onBackgroundColor(default: Color = white) = styleColor(ColorType.ON_BACKGROUND, default)

@Composable
fun LucraTheme(styleGuide: LucraStyleGuide? = null, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalLucraStyleGuide provides styleGuide) {
        // These accessors run inside the provider, so they already see styleGuide. Only primary,
        // background, surface and onSurface come from roles. The rest of the scheme keeps
        // darkColorScheme's values, and the other roles stay outside the Material scheme.
        MaterialTheme(
            colorScheme = darkColorScheme(
                primary = primaryColor(),
                background = backgroundColor(),
                surface = secondaryColor(),
                onSurface = onSecondaryColor(),
            ),
            content = content,
        )
    }
}
