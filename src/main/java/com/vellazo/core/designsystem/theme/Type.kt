/*
 * Builds the SDK's text styles from size and weight alone, leaving font family and colour to
 * whatever merges them; each call makes a fresh TextStyle.
 */
package com.vellazo.core.designsystem.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

fun h1Font() = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Bold)

fun h2Font() = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)

fun h5Font() = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold)

fun h7Font() = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold)

fun h8Font() = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Medium)

fun h15Font() = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal)
