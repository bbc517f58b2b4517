/* Stand-in for Compose UI's Bitmap.asImageBitmap (not the real library; Kotlin because Java cannot
   declare extension functions). */
package androidx.compose.ui.graphics

import android.graphics.Bitmap

fun Bitmap.asImageBitmap(): ImageBitmap = ImageBitmap(this)
