/*
 * Text helpers: a text that shrinks its font step by step until it fits, an all-caps text, and a
 * one-line outlined text field with themed colours. The shrinking text keeps its font size and a
 * fits flag in state keyed on the text and the range; each layout pass either lowers the size,
 * which causes another pass, or marks the text as fitting, which lets it draw.
 */
package com.vellazo.core.designsystem.component.text

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.vellazo.core.designsystem.theme.backgroundSecondaryColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.primaryColor

/** The font sizes [AutoResizeText] may use, shrinking by [step] from [max] towards [min]. */
data class FontSizeRange(val min: TextUnit, val max: TextUnit, val step: TextUnit = 1.sp)

/** Text that shrinks its font within [fontSizeRange] until it fits; it is drawn once it does. */
@Composable
fun AutoResizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = 1,
) {
    /**
     * Both values start over from the largest size whenever the text or the range changes.
     */
    var fontSize by remember(text, fontSizeRange) { mutableStateOf(fontSizeRange.max) }
    var fits by remember(text, fontSizeRange) { mutableStateOf(false) }
    /**
     * Drawing is skipped until fits is set, so the too-large sizes tried along the way are never
     * seen.
     */
    Text(
        text = text,
        modifier = modifier.drawWithContent { if (fits) drawContent() },
        color = color,
        fontSize = fontSize,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = style,
        onTextLayout = { layout ->
            if (layout.hasVisualOverflow && fontSize.value > fontSizeRange.min.value) {
                // One step smaller but never below min. Example: max 20 sp, min 12 sp, step 3 sp
                // tries 20, 17 and 14, then 12, which is kept even if it still overflows.
                fontSize = maxOf(fontSize.value - fontSizeRange.step.value, fontSizeRange.min.value).sp
            } else {
                // Reached when the text no longer overflows or is already at min; fits is not
                // reset for the same text and range, so any later shrinking is drawn as it
                // happens.
                fits = true
            }
        },
    )
}

@Composable
fun TextAllCaps(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Kotlin's uppercase() does not depend on the device locale, so callers may pass text in any
    // case.
    Text(
        text = text.uppercase(),
        modifier = modifier,
        color = color,
        style = style,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/** A one-line text field showing [hint] while empty, with an optional clear button. */
@Composable
fun LucraTextField(
    value: String,
    hint: String,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    includeClearButton: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    clearAction: () -> Unit = { onValueChanged("") },
) {
    // A controlled field: it shows only value, so the caller must feed the text from
    // onValueChanged back in.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChanged,
        modifier = modifier,
        placeholder = { Text(hint, color = backgroundSecondaryColor()) },
        trailingIcon = if (includeClearButton) {
            {
                // Calls only clearAction, which by default sends an empty string through
                // onValueChanged.
                IconButton(onClick = clearAction) {
                    Icon(Icons.Filled.Close, contentDescription = "Clear", tint = backgroundSecondaryColor())
                }
            }
        } else {
            null
        },
        singleLine = true,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = onBackgroundColor(),
            unfocusedTextColor = onBackgroundColor(),
            focusedBorderColor = primaryColor(),
            cursorColor = primaryColor(),
        ),
    )
}
