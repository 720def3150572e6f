// Stand-in for the device's YuvImage JPEG encoder (Robolectric shadow), for the tests and the
// start example: Robolectric has no compressToJpeg. This one converts the NV21 pixels inside the
// rectangle to RGB and writes them as a JPEG.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class NV21JpegImage {
    @RealObject private YuvImage image;

    /**
     * Unlike YuvImage, no check is made that the rectangle lies inside the image or that quality
     * is within 0 to 100, both of which throw IllegalArgumentException there; row strides are
     * taken to equal the width.
     */
    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] nv21 = image.getYuvData();
        int width = image.getWidth();
        int chromaStart = width * image.getHeight();
        int[] colors = new int[rect.width() * rect.height()];
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                float luma = nv21[y * width + x] & 0xff;
                int chroma = chromaStart + (y / 2) * width + (x & ~1);
                float v = (nv21[chroma] & 0xff) - 128, u = (nv21[chroma + 1] & 0xff) - 128;
                colors[(y - rect.top) * rect.width() + x - rect.left] = Color.rgb(
                        clamp(luma + 1.402f * v), clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
            }
        }
        return Bitmap.createBitmap(colors, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(float channel) {
        return Math.max(0, Math.min(255, Math.round(channel)));
    }
}
