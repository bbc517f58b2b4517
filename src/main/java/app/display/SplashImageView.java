/*
 * Whenever the view's size changes, picks a loading background for the activity's splash view from
 * the screen shape and a region flag, decodes it from the app assets and shows it. The region
 * variant is enlarged and centered through an image matrix, and the other variant is
 * center-cropped. Failures inside the try are logged as warnings.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.eldatec.libs.jni.logger.Logger;
import com.cyrator.blockcraft.AppActivity;
import com.eldatec.libs.jni.CoreActivity;

import java.io.InputStream;
import java.util.Locale;

public final class SplashImageView extends AppCompatImageView {
    public final AppActivity activity;

    public SplashImageView(AppActivity appActivity, AppActivity appActivity2) {
        super(appActivity2);
        this.activity = appActivity;
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        AppActivity appActivity = this.activity;
        super.onSizeChanged(i, i2, i3, i4);
        try {
            boolean z = false;
            // Short side over long side in either orientation; 1080 by 2340 gives about 0.46.
            double height = ((double) appActivity.splashView.getHeight()) / ((double) appActivity.splashView.getWidth());
            if (height > 1.0d) {
                height = 1.0d / height;
            }
            // The region variant applies when the default locale's country is CN or the cached
            // preference is true.
            if ("CN".equals(Locale.getDefault().getCountry())) {
                z = true;
            } else {
                z = appActivity.getSharedPreferences("Cocos2dxPrefsFile", 0).getBoolean("china_content_enabled_cached", false);
            }
            String str = "-china";
            if (!z) {
                str = "-christmas";
            }
            String stringBuilder = new StringBuilder("cocos/images/Loading/Background").append(str).append(".png").toString();
            // Below 0.6 picks the image for the most elongated screens and below 0.7 the middle
            // one; 0.46 picks Background-568-2x, while 0.75 keeps the plain Background.
            if (height < 0.6d) {
                stringBuilder = new StringBuilder("cocos/images/Loading/Background-568-2x").append(str).append(".png").toString();
            } else if (height < 0.7d) {
                stringBuilder = new StringBuilder("cocos/images/Loading/Background-iphone").append(str).append(".png").toString();
            }
            Bitmap decodeStream;
            // try-with-resources closes the asset stream before the bitmap is used.
            try (InputStream inputStream = CoreActivity.context.getAssets().open(stringBuilder)) {
                decodeStream = BitmapFactory.decodeStream(inputStream);
            }
            if (z) {
                // Scale the image to 130% of the view and center it.
                Matrix matrix = new Matrix();
                float width = (1.3f * ((float) appActivity.splashView.getWidth())) / ((float) decodeStream.getWidth());
                float height2 = (1.3f * ((float) appActivity.splashView.getHeight())) / ((float) decodeStream.getHeight());
                matrix.setScale(width, height2);
                // Shifting by 15% of the view size on each axis centers the enlarged image; a
                // 1000-wide view shows it 1300 wide, moved left by 150.
                matrix.postTranslate((((float) appActivity.splashView.getWidth()) * -0.29999995f) / 2.0f, (((float) appActivity.splashView.getHeight()) * -0.29999995f) / 2.0f);
                appActivity.splashView.setScaleType(ImageView.ScaleType.MATRIX);
                appActivity.splashView.setImageMatrix(matrix);
                appActivity.splashView.setImageBitmap(decodeStream);
            } else {
                appActivity.splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                appActivity.splashView.setImageBitmap(decodeStream);
            }
            Logger.info("Created splash screen.");
        } catch (Exception e) {
            Logger.warn("Failed to create splash screen.", e);
        }
    }
}
