package paywall.buttons

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talrevex.fontify.R
import theme.bodyFont

/**
 * A button on a gradient from colorAccent to colorPrimary; [icon] is a drawable res id.
 */
@Composable
fun AnButton(title: String, icon: Int?, isLoading: Boolean, action: () -> Unit) {
    val shape = RoundedCornerShape(24.dp)
    val gradient = Brush.horizontalGradient(
        listOf(colorResource(R.color.colorAccent), colorResource(R.color.colorPrimary))
    )
    Button(
        onClick = action,
        modifier = Modifier.background(gradient, shape),
        shape = shape,
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
        elevation = null
    ) {
        ButtonContent(title, Color.White, icon, isLoading)
    }
}

/**
 * A flat button in [color] (colorAccent when null).
 */
@Composable
fun AnTextButton(title: String, color: Color?, icon: Int?, isLoading: Boolean, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        ButtonContent(title, color ?: colorResource(R.color.colorAccent), icon, isLoading)
    }
}

@Composable
fun CloseButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.paywall_close), tint = Color.Black)
    }
}

/**
 * The icon, or a progress indicator while [isLoading], then the title.
 */
@Composable
private fun ButtonContent(title: String, color: Color, icon: Int?, isLoading: Boolean) {
    if (isLoading) {
        CircularProgressIndicator(Modifier.size(20.dp), color = color, strokeWidth = 2.dp)
        Spacer(Modifier.width(8.dp))
    } else if (icon != null) {
        Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
    }
    Text(title, color = color, fontFamily = bodyFont)
}
