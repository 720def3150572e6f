/*
 * device() must run before start(): the camera info at index 0 and the parameters set on it have
 * to exist when the launching activity opens the camera. start() then plays the surface events
 * that a device would send, which the preview needs before it runs, and returns the controller so
 * tests can pause and resume. writesScreenPng chains the two and draws the resulting window.
 */
package com.drarafen.telescopebigzoomcamera;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app under Robolectric, doing only the host's part: the camera device, the launch
 * as Android does it and the preview's surface. Run by the README's start command, which writes
 * target/start.png; the tests start the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Registers camera 0 (the device) and returns its parameters for further set-up. */
    static Camera.Parameters device(int facing, int orientation, boolean zoom, boolean torch) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(0, info);
        // Changes made to this object reach the camera the activity opens later, as the tests rely
        // on; nothing here calls setParameters.
        Camera.Parameters parameters = Camera.open(0).getParameters();
        if (zoom) {
            // Camera.Parameters has no setter for zoom support or maximum, so the raw keys are
            // set; a maximum of 30 makes 50 percent zoom 15.
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", 30);
        }
        if (torch) {
            // Torch needs both a flash mode list and the system's camera-flash feature; starting
            // at off gives the torch button a known first state.
            shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        }
        return parameters;
    }

    /** Starts the launcher activity as Android does, then creates and sizes its preview surface. */
    static ActivityController<Jacb_Brwn_MainActivity> start() {
        ActivityController<Jacb_Brwn_MainActivity> controller =
                Robolectric.buildActivity(Jacb_Brwn_MainActivity.class).create().start().resume().visible();
        Jacb_Brwn_Preview preview = Jacb_Brwn_MainActivity.mPreview;
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The holder fires no callbacks by itself, so surfaceCreated is sent to each registered
        // callback, then surfaceChanged with the laid-out size.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.RGBX_8888, preview.getWidth(), preview.getHeight());
        return controller;
    }

    @Test
    public void writesScreenPng() throws IOException {
        device(Camera.CameraInfo.CAMERA_FACING_BACK, 90, true, true);
        View screen = start().get().getWindow().getDecorView();
        // The decor view is drawn into a bitmap of its own size and written as a lossless PNG.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
