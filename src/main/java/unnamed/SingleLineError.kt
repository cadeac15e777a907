package unnamed

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.vellazo.core.designsystem.theme.h5Font

/** An error message on one line, cut with an ellipsis when too long. */
@Composable
fun SingleLineError(modifier: Modifier = Modifier, message: String) {
    Text(
        text = message,
        modifier = modifier,
        color = Color(0xFFFF6B6B),
        style = h5Font(),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
