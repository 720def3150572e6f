// Stand-in for the camera device's picture delivery (Robolectric shadow), for the tests and the
// start example. Robolectric's own camera calls the picture callbacks at once, in the caller's
// stack, with an empty picture; a real camera stops its preview and calls them later on the main
// looper with a JPEG. This one does the same with the JPEG given to setPicture.
package shadows;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
    private static byte[] picture;
    @RealObject private Camera camera;

    public static void setPicture(byte[] jpeg) {
        picture = jpeg;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        // Nothing checks that a preview is running, and every shot returns the one JPEG last
        // passed to setPicture.
        stopPreview();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) shutter.onShutter();
            if (raw != null) raw.onPictureTaken(null, camera);
            if (jpeg != null) jpeg.onPictureTaken(picture, camera);
        });
    }
}
