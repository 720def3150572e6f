/*
 * Robolectric tests drive the camera screen end to end: each test registers a fake camera with
 * StartApp.device, launches the activity with StartApp.start, then works the controls and camera
 * callbacks and checks camera parameters, views and saved files. The activity keeps its preview,
 * camera and overlay in static fields (mPreview, imageV, prevImage), so tests read them directly
 * and sometimes reset them between steps. Picture capture goes through the PictureCamera shadow,
 * which needs setPicture before a shot and delivers the JPEG on the main looper, so tests call
 * idle() before looking for the saved file. Frames are NV21 byte arrays of width * height * 3 / 2
 * bytes.
 */
package com.drarafen.telescopebigzoomcamera;

import static android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
import static android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import shadows.PictureCamera;
import shadows.Speaker;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    /**
     * Registers a back camera turned 90 degrees with only the requested zoom and torch support,
     * then returns the launched activity.
     */
    private static Jacb_Brwn_MainActivity launch(boolean zoom, boolean torch) {
        StartApp.device(CAMERA_FACING_BACK, 90, zoom, torch);
        return StartApp.start().get();
    }

    /**
     * Read through the preview's static field on every call, so after a pause and resume it
     * returns the newly opened camera.
     */
    private static Camera camera() {
        return Jacb_Brwn_MainActivity.mPreview.mCamera;
    }

    /**
     * Encodes a blank bitmap of the given size as JPEG for PictureCamera.setPicture; only the
     * picture's size matters to the checks.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Runs everything posted to the main looper, which is where PictureCamera delivers a taken
     * picture.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchConfiguresCameraAndHidesMissingControls() {
        // Daylight white balance and a continuous-video focus mode are put on the device first, so
        // the checks below can see the activity replace the one and pick the other.
        Camera.Parameters device = StartApp.device(CAMERA_FACING_BACK, 90, false, false);
        device.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
        shadowOf(device).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        Jacb_Brwn_MainActivity app = StartApp.start().get();

        Camera.Parameters set = camera().getParameters();
        assertEquals(Camera.Parameters.WHITE_BALANCE_AUTO, set.getWhiteBalance());
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, set.getFocusMode());
        // No size has the 320x470 screen's ratio, so the first listed size is taken.
        Camera.Size first = set.getSupportedPreviewSizes().get(0);
        assertEquals(first, set.getPreviewSize());
        ShadowCamera shadowCamera = shadowOf(camera());
        assertEquals(90, shadowCamera.getDisplayOrientation());
        // Exactly one preview buffer, sized for an NV21 frame: for a 640x480 size that would be
        // 640 * 480 * 3 / 2 = 460800 bytes, a full luma plane plus one V/U pair per 2x2 block.
        List<byte[]> buffers = shadowCamera.getAddedCallbackBuffers();
        assertEquals(1, buffers.size());
        assertEquals(first.width * first.height * 3 / 2, buffers.get(0).length);
        // The surface change fits the turned preview and the overlay to the 320 px wide screen.
        assertEquals(first.width * 320 / first.height, Jacb_Brwn_MainActivity.mPreview.getLayoutParams().height);
        // For a 640x480 size the turned preview is 480 wide and 640 tall, so at 320 px wide both
        // views get 640 * 320 / 480 = 426 px of height.
        assertEquals(first.width * 320 / first.height, Jacb_Brwn_MainActivity.imageV.getLayoutParams().height);
        assertTrue(shadowCamera.isPreviewing());
        // With no zoom and no torch the checkbox is hidden and the torch button removed, and
        // launch clears the first-launch flag in shared preferences.
        assertEquals(View.INVISIBLE, app.findViewById(R.id.checkBox1).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.imageView3).getVisibility());
        assertFalse(app.getSharedPreferences("FirstTimeFile", Context.MODE_PRIVATE).getBoolean("IsAppOpenedForFirstTime", true));
    }

    @Test
    public void previewSizeWithinRatioToleranceWins() {
        // Both added sizes have ratio 480/704 = 240/352 ≈ 0.682, close to the 320x470 screen's
        // 0.681, so the ratio alone cannot choose between them; the test pins 240x352 as the one
        // taken.
        Camera.Parameters device = StartApp.device(CAMERA_FACING_BACK, 90, false, false);
        shadowOf(device).addSupportedPreviewSize(480, 704);
        shadowOf(device).addSupportedPreviewSize(240, 352);
        StartApp.start();
        Camera.Size size = camera().getParameters().getPreviewSize();
        assertEquals(240, size.width);
        assertEquals(352, size.height);
    }

    @Test
    public void orientationFollowsCameraFacingAndDisplayRotation() {
        // The expected values fit this arithmetic: back camera (orientation - rotation degrees +
        // 360) % 360, so 270 - 90 gives 180; front camera mirrored as 360 - (orientation +
        // degrees) % 360, so 270 + 0 gives 90, and 270 + 90 = 360 gives 0.
        int[][] cases = { // facing, camera orientation, display rotation, expected
                {CAMERA_FACING_BACK, 270, Surface.ROTATION_90, 180},
                {CAMERA_FACING_FRONT, 270, Surface.ROTATION_0, 90},
                {CAMERA_FACING_FRONT, 270, Surface.ROTATION_90, 0}};
        for (int[] c : cases) {
            // Rotation is set before the camera is registered and the activity started, so the
            // launch sees it.
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(c[2]);
            StartApp.device(c[0], c[1], false, false);
            StartApp.start();
            assertEquals(c[3], shadowOf(camera()).getDisplayOrientation());
        }
    }

    @Test
    public void sliderSetsHardwareZoomAsPercentOfMax() {
        Jacb_Brwn_MainActivity app = launch(true, false);
        ((SeekBar) app.findViewById(R.id.seekBar1)).setProgress(50);
        // StartApp.device sets max-zoom to 30, so 50 percent on the slider gives 30 * 50 / 100 =
        // 15.
        assertEquals(15, camera().getParameters().getZoom());
    }

    @Test
    public void volumeKeysStepSliderAndCameraKeyTakesPhoto() {
        Jacb_Brwn_MainActivity app = launch(true, false);
        SeekBar slider = app.findViewById(R.id.seekBar1);
        // One press of volume up after launch leaves the slider at 20; the next steps show it
        // stops at 100 and at 0 instead of passing them.
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertEquals(20, slider.getProgress());
        slider.setProgress(90);
        app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertEquals(100, slider.getProgress());
        slider.setProgress(10);
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
        assertEquals(0, slider.getProgress());
        // Any other key is reported as not handled.
        assertFalse(app.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        // The camera key takes a picture just as the capture button does; the picture arrives on
        // the main looper, so idle() has to run before mediaFile exists.
        PictureCamera.setPicture(jpeg(64, 48));
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_CAMERA, null));
        idle();
        assertTrue(app.mediaFile.exists());
    }

    /** A 640x480 NV21 frame whose grey level rises with x and y: (x + y) / 4. */
    private static byte[] gradientFrame() {
        // The luma plane is 640 * 480 = 307200 bytes, followed by 153600 bytes of interleaved V/U
        // pairs.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 640; x++) frame[y * 640 + x] = (byte) ((x + y) / 4);
        // Every chroma byte is 128, the zero point of both V and U, so each pixel decodes to grey
        // with red = green = blue = luma.
        for (int i = 640 * 480; i < frame.length; i++) frame[i] = (byte) 128;
        return frame;
    }

    /**
     * Only red is read, since grey pixels have equal channels; the delta of 10 absorbs JPEG loss
     * and the rounding from scaling.
     */
    private static void assertGrey(int expected, int pixel) {
        assertEquals(expected, Color.red(pixel), 10);
    }

    @Test
    public void overlayShowsCroppedRotatedScaledFrame() {
        Camera.Parameters device = StartApp.device(CAMERA_FACING_BACK, 90, true, false);
        // Clearing the default sizes leaves 640x480 as the only preview size, so the frame below
        // has a known size.
        shadowOf(device).initSupportedPreviewSizes();
        shadowOf(device).addSupportedPreviewSize(640, 480);
        Jacb_Brwn_MainActivity app = StartApp.start().get();
        CheckBox box = app.findViewById(R.id.checkBox1);
        // Ticking and unticking shows and hides the overlay; it is ticked again so the frame below
        // gets drawn.
        box.setChecked(true);
        assertEquals(View.VISIBLE, Jacb_Brwn_MainActivity.imageV.getVisibility());
        box.setChecked(false);
        assertEquals(View.INVISIBLE, Jacb_Brwn_MainActivity.imageV.getVisibility());
        box.setChecked(true);
        ((SeekBar) app.findViewById(R.id.seekBar1)).setProgress(50);

        // At 50 percent the kept rectangle is 352x264, 55 percent of 640x480 each way and centred:
        // (640 - 352) / 2 = 144 and (480 - 264) / 2 = 108.
        byte[] frame = gradientFrame();
        // Calls the activity's preview callback with this buffer, as if the camera had just filled
        // it.
        shadowOf(camera()).invokePreviewCallback(frame);

        Bitmap shown = ((BitmapDrawable) Jacb_Brwn_MainActivity.imageV.getDrawable()).getBitmap();
        // Preview size 640x480 turned 90 degrees and fitted to the 320 px wide screen.
        assertEquals(320, shown.getWidth());
        // The turned frame is 480 wide and 640 tall, and 640 * 320 / 480 = 426.67 is cut to 426.
        assertEquals(426, shown.getHeight());
        // The kept rectangle is (144,108)-(496,372); turned clockwise, its bottom-left corner is
        // shown top left and its top-left corner top right.
        assertGrey((144 + 371) / 4, shown.getPixel(1, 1));
        // Pixels one in from each edge are sampled to keep clear of edge blending; 371 and 495 are
        // the last kept row and column, one below the rectangle's bottom and right.
        assertGrey((144 + 108) / 4, shown.getPixel(318, 1));
        assertGrey((495 + 371) / 4, shown.getPixel(1, 424));
        assertGrey((495 + 108) / 4, shown.getPixel(318, 424));
        List<byte[]> buffers = shadowOf(camera()).getAddedCallbackBuffers();
        // The handled frame's buffer is given back to the camera to be filled again; a copy would
        // fail assertSame.
        assertSame(frame, buffers.get(buffers.size() - 1));
    }

    @Test
    public void withoutHardwareZoomEveryFrameIsShown() {
        launch(false, false);
        // Without zoom support the overlay is visible from launch, with no checkbox to tick.
        assertEquals(View.VISIBLE, Jacb_Brwn_MainActivity.imageV.getVisibility());
        // Cleared so the check below proves this frame drew a new bitmap.
        Jacb_Brwn_MainActivity.imageV.setImageDrawable(null);
        shadowOf(camera()).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        assertTrue(Jacb_Brwn_MainActivity.imageV.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void hardwareCaptureSavesRotatedPictureOnceAtATime() {
        Jacb_Brwn_MainActivity app = launch(true, false);
        // Speaker is the shadow registered for AudioManager, so extracting it gives the list of
        // sound effects the activity played.
        Speaker speaker = Shadow.extract(app.getSystemService(Context.AUDIO_SERVICE));
        PictureCamera.setPicture(jpeg(640, 480));
        View capture = app.findViewById(R.id.imageView1);
        // The second click comes while the first picture is still pending and must not start
        // another capture, so exactly one shutter sound is expected.
        capture.performClick();
        capture.performClick();
        idle();

        assertEquals(1, speaker.played.size());
        File photo = app.mediaFile;
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.getString(R.string.app_name));
        assertEquals(album, photo.getParentFile());
        // The file name is IMG_, then eight, six and three digits separated by underscores.
        assertTrue(photo.getName().matches("IMG_\\d{8}_\\d{6}_\\d{3}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // A 640x480 picture is saved turned to 480x640, matching the camera's 90 degrees.
        assertEquals(480, saved.getWidth());
        assertEquals(640, saved.getHeight());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        assertTrue(shadowOf(camera()).isPreviewing());

        // Without idle() PictureCamera has stopped the preview and the picture is still pending,
        // which is how a capture in progress looks.
        capture.performClick();
        assertFalse(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void failedHardwareSaveRestartsPreviewAndKeepsNoPhoto() throws IOException {
        Jacb_Brwn_MainActivity app = launch(true, false);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.getString(R.string.app_name));
        // Only the DCIM folder is created, so a plain file can take the album's name and the album
        // folder cannot be made.
        album.getParentFile().mkdirs();
        assertTrue(album.createNewFile()); // a file where the album folder belongs
        PictureCamera.setPicture(jpeg(64, 48));
        app.findViewById(R.id.imageView1).performClick();
        idle();
        // The failed save must still restart the preview, leave mediaFile null and show the error
        // toast.
        assertTrue(shadowOf(camera()).isPreviewing());
        assertNull(app.mediaFile);
        assertEquals("Could not save the photo.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlayCaptureSavesShownFrame() {
        Jacb_Brwn_MainActivity app = launch(true, false);
        ((CheckBox) app.findViewById(R.id.checkBox1)).setChecked(true);
        // Cleared so the first click sees no shown frame.
        Jacb_Brwn_MainActivity.prevImage = null;
        app.findViewById(R.id.imageView1).performClick(); // no frame yet: nothing to save
        assertNull(app.mediaFile);
        shadowOf(camera()).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        // With the overlay ticked the capture saves prevImage, the last shown frame, at once and
        // without a camera picture, so no idle() is needed.
        app.findViewById(R.id.imageView1).performClick();
        Bitmap saved = BitmapFactory.decodeFile(app.mediaFile.getPath());
        assertEquals(Jacb_Brwn_MainActivity.prevImage.getWidth(), saved.getWidth());
        assertEquals(Jacb_Brwn_MainActivity.prevImage.getHeight(), saved.getHeight());
    }

    @Test
    public void torchButtonSwitchesTorchOnAndOff() {
        Jacb_Brwn_MainActivity app = launch(false, true);
        ImageView torch = app.findViewById(R.id.imageView3);
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        // getCreatedFromResId tells which drawable resource the button's image was made from.
        assertEquals(R.drawable.flash_on, shadowOf(torch.getDrawable()).getCreatedFromResId());
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.flash_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
        // With the flash-mode key removed the camera reports no flash mode, and a click must then
        // set it to off rather than to torch.
        Camera.Parameters unknown = camera().getParameters();
        unknown.remove("flash-mode");
        camera().setParameters(unknown);
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    @Test
    public void galleryButtonOpensLastPhotoAfterOneSecond() {
        Jacb_Brwn_MainActivity app = launch(true, false);
        View gallery = app.findViewById(R.id.imageView2);
        // With no photo taken yet there is a toast, and nothing is started even two seconds later.
        gallery.performClick();
        assertEquals("Please Capture First Image Then Show it.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());

        PictureCamera.setPicture(jpeg(64, 48));
        app.findViewById(R.id.imageView1).performClick();
        idle();
        gallery.performClick();
        // The photo screen opens only after a one second delay: nothing at 900 ms, started by 1000
        // ms, with the photo's path in the path extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Jacb_Brwn_PhotoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(app.mediaFile.getAbsolutePath(), opened.getStringExtra("path"));
        assertTrue(app.mediaFile.delete()); // e.g. in another app
        // A photo deleted since capture is not opened.
        gallery.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pauseReleasesCameraAndResumeRestartsPreview() {
        StartApp.device(CAMERA_FACING_BACK, 90, true, false);
        ActivityController<Jacb_Brwn_MainActivity> controller = StartApp.start();
        Camera before = camera();
        // Pause releases the camera; resume opens a new one, attaches the preview's existing
        // holder and restarts the preview without a fresh surfaceCreated.
        controller.pause();
        assertTrue(shadowOf(before).isReleased());
        controller.resume();
        Camera after = camera();
        assertNotSame(before, after);
        assertSame(Jacb_Brwn_MainActivity.mPreview.getHolder(), shadowOf(after).getPreviewDisplay());
        assertTrue(shadowOf(after).isPreviewing());
    }

    @Test
    public void backClosesWholeTask() {
        Jacb_Brwn_MainActivity app = launch(true, false);
        // Back finishes this activity.
        app.onBackPressed();
        assertTrue(app.isFinishing());
    }
}
