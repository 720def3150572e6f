/*
 * Robolectric tests for the photo screen, which takes a file path in the path extra, shows that
 * photo fitted to the screen and offers back, share and delete. Each test writes a blank JPEG of a
 * chosen size into a temporary folder and opens the screen with the intent the camera screen
 * sends. The image view's layout size and scaledBitmap must agree, so assertShownAt checks both
 * against the same expected fit.
 */
package com.drarafen.telescopebigzoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
    /**
     * A fresh folder per test, deleted afterwards, so the fixed file name never clashes between
     * tests.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private File photo(int width, int height) throws IOException {
        // The name is fixed, so each test may call photo only once: newFile throws IOException if
        // the file already exists.
        File file = folder.newFile("IMG_20260101_120000.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the photo screen as the camera screen does. */
    private static Jacb_Brwn_PhotoActivity open(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Jacb_Brwn_PhotoActivity.class);
        intent.putExtra("path", photo.getAbsolutePath());
        // setup() runs the whole launch up to a visible window, so layout sizes are already set.
        return Robolectric.buildActivity(Jacb_Brwn_PhotoActivity.class, intent).setup().get();
    }

    private static void assertShownAt(Jacb_Brwn_PhotoActivity screen, int width, int height) {
        View img = screen.findViewById(R.id.img);
        assertEquals(width, img.getLayoutParams().width);
        assertEquals(height, img.getLayoutParams().height);
        assertEquals(width, screen.scaledBitmap.getWidth());
        assertEquals(height, screen.scaledBitmap.getHeight());
    }

    @Test
    public void photoIsFittedToScreenAndBackGoesBack() throws IOException {
        Jacb_Brwn_PhotoActivity screen = open(photo(640, 480));
        // 640x480 on the 320 px wide screen shows 320 wide and 480 * 320 / 640 = 240 tall.
        assertShownAt(screen, 320, 240);
        // The banner view is present in the layout.
        assertNotNull(screen.findViewById(R.id.adView));
        screen.findViewById(R.id.btnback).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * 270 * 480 / 640 = 202.5, which the integer arithmetic cuts to 202.
     */
    @Test
    public void portraitPhotoTakesScreenHeightLess200() throws IOException {
        // The 470 px screen leaves 270 px: 480x640 shows at 202x270.
        assertShownAt(open(photo(480, 640)), 270 * 480 / 640, 270);
    }

    @Test
    public void shareOffersPhotoAndAppLink() throws IOException {
        File file = photo(640, 480);
        Jacb_Brwn_PhotoActivity screen = open(file);
        // Share starts a chooser wrapping ACTION_SEND with the file's Uri and a text naming the
        // app plus a link built from my_url and the package name.
        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(screen.getString(R.string.app_name)));
        assertTrue(text.contains(screen.getString(R.string.my_url) + screen.getPackageName()));
    }

    @Test
    public void deleteAsksThenDeletesAndReturnsToCamera() throws IOException {
        File file = photo(640, 480);
        Jacb_Brwn_PhotoActivity screen = open(file);
        screen.findViewById(R.id.delete).performClick();
        // The latest dialog is the confirmation the delete button just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and leaves the file in place.
        dialog.findViewById(R.id.btnno).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(file.exists());

        screen.findViewById(R.id.delete).performClick();
        // Yes deletes the file, shows a toast naming the app, starts the camera screen and
        // finishes this one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertFalse(file.exists());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.app_name)));
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(Jacb_Brwn_MainActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
