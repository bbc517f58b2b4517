/* Stand-in for Compose foundation's Canvas composable (not the real library; Kotlin because Java
   cannot declare top-level functions): with no layout pass there is no surface to draw on, so
   onDraw runs against a 1x1 bitmap canvas. */
package androidx.compose.foundation

import android.graphics.Bitmap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.DrawScope

fun Canvas(modifier: Modifier, onDraw: DrawScope.() -> Unit) {
    DrawScope(android.graphics.Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))).onDraw()
}
