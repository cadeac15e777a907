package com.vellazo.base_contest_list_components.team_and_player_selection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vellazo.core.designsystem.component.custom_modifiers.shimmerBrush
import com.vellazo.core.designsystem.component.text.AutoResizeText
import com.vellazo.core.designsystem.component.text.FontSizeRange
import com.vellazo.core.designsystem.component.text.TextAllCaps
import com.vellazo.core.designsystem.theme.h8Font
import com.vellazo.core.designsystem.theme.onSecondaryColor

// Shimmering placeholder card shown in place of a player card while loading.
@Composable
private fun PlayerCardLoading(modifier: Modifier) {
    // Clip comes before background so the shimmer is cut to the rounded corners, and padding comes
    // after it so the shimmer also fills the padded edge.
    Column(
        modifier =
            modifier
                .clip(RoundedCornerShape(8.dp))
                .background(shimmerBrush(true, 300f))
                .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 12.dp)
    ) {
        // A fixed 90.dp empty area keeps the loading card's height steady.
        Box(modifier = Modifier.height(90.dp))
        // Empty single-line text still takes one line of h8Font height, so each text row holds its
        // space under the shimmer.
        TextAllCaps(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            textAlign = TextAlign.Center,
            text = "",
            style = h8Font(),
            color = onSecondaryColor().copy(alpha = 0.8f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        TextAllCaps(
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            text = "",
            style = h8Font(),
            color = onSecondaryColor(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // Font size may shrink to 8.sp but never exceeds h8Font's size.
        AutoResizeText(
            text = "",
            modifier = Modifier.fillMaxWidth(),
            fontSizeRange = FontSizeRange(minFontSize = 8.sp, maxFontSize = h8Font().fontSize),
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            style = h8Font(),
        )
    }
}
