/* Stand-in for Compose UI's DrawScope (not the real library): draws on an Android Canvas. */
package androidx.compose.ui.graphics;

import android.graphics.Canvas;

public class DrawScope {
    public final Canvas canvas;

    public DrawScope(Canvas canvas) {
        this.canvas = canvas;
    }

    public void drawImage(ImageBitmap image) {
        canvas.drawBitmap(image.bitmap, 0f, 0f, null);
    }
}
