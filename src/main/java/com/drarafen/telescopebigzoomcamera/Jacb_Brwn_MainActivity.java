/*
 * Runs a full-screen camera screen with a zoom slider, a torch toggle, capture and gallery
 * buttons. When the first camera supports hardware zoom, the slider sets the camera zoom.
 * Otherwise, or while the checkbox is on, each preview frame is cropped around its centre, rotated
 * and scaled into an overlay ImageView. Capturing either calls the camera's takePicture or writes
 * the overlay bitmap as a JPEG into a DCIM subfolder named after the app. The camera is opened in
 * przygotujKamere from onCreate and onResume and released in onPause and onDestroy, and static
 * fields carry the chosen size, rotation and latest frame between these steps.
 */
package com.drarafen.telescopebigzoomcamera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Jacb_Brwn_MainActivity extends Activity implements Camera.PreviewCallback{
	/**
	 * Reused for every preview frame as the crop rectangle passed to compressToJpeg, so no Rect is
	 * allocated per frame.
	 */
	private Rect rect;
	private Resources res;
	Drawable tlo;
	static ImageView imageV;
	/**
	 * Rotation built in ustawOrientacjeKamery and applied to both cropped preview frames and
	 * captured pictures, because setDisplayOrientation only turns the on-screen preview, not the
	 * image bytes.
	 */
	private Matrix mtx;
	InterstitialAd entryInterstitialAd;

	BitmapFactory.Options options = new BitmapFactory.Options();
	static int canvasSzer,canvasWys;
	static Bitmap prevImage=null;
	static int prevSzer,prevWys;
	File	mediaFile;
	private Camera mCamera;
	static Jacb_Brwn_Preview mPreview;
	private int maxZoom;
	/**
	 * Cleared while a hardware capture is in flight and set again in onPictureTaken.
	 */
	protected boolean moznaRobicFote =true;
	private AudioManager	mgr;
	private int volume;
	private SeekBar slider;
	private CheckBox wlacznik;
	private FrameLayout widok;
	static boolean zoomSupp;
	private Camera.PictureCallback mPicture;
	private Camera.ShutterCallback shutterCallback;
	Camera.Parameters parameters ;

	static boolean trybPreview;
	private Jacb_Brwn_MainActivity activity;
	/**
	 * Reads a flag that defaults to true and writes false the first time, so only the first launch
	 * sees true; the value is not used further here.
	 */
	public void checkFirstRun() {
		final String PREFS_NAME = "FirstTimeFile";
		final String PREF_FIRST_RUN_KEY = "IsAppOpenedForFirstTime";
		SharedPreferences sp = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		boolean settings_FirstTime_is_Opened = sp.getBoolean(PREF_FIRST_RUN_KEY, true);
		if (settings_FirstTime_is_Opened) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(PREF_FIRST_RUN_KEY, false);
			editor.commit();

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entryInterstitialAd = new InterstitialAd(this);

		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		res = this.getResources();
activity=this;
		checkFirstRun();
		// RGB_565 takes 2 bytes per pixel instead of 4, which halves the memory of each decoded
		// frame and photo.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable=true;
		options.inScaled=false;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			options.inMutable=true;
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN
		);

		getWindow ().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2) {

			Display display = getWindowManager().getDefaultDisplay();
			Point size=new Point();
			display.getSize(size);
			// The screen size becomes the target for choosing the preview size and the initial
			// crop rectangle.
			canvasSzer=size.x;
			canvasWys=size.y;
		} else{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			canvasSzer = displaymetrics.widthPixels;
			canvasWys = displaymetrics.heightPixels;
		}
		// Must run before the preview view is built, because it sets mCamera, zoomSupp and
		// trybPreview, which the next lines read.
		przygotujKamere();
		widok=new FrameLayout(this);
		mPreview = new Jacb_Brwn_Preview(this, mCamera);

		View myView = LayoutInflater.from(this).inflate(R.layout.jacb_brwn_activity_main, null);

		widok.addView(mPreview);

		imageV=new ImageView(this);

		widok.addView(imageV,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		// The overlay starts visible only when there is no hardware zoom, because then cropping is
		// the only way to zoom.
		if(zoomSupp==true)
			imageV.setVisibility(View.INVISIBLE);
		else
			imageV.setVisibility(View.VISIBLE);
		widok.addView(myView);
		setContentView(widok);

rect=new Rect(0,0,canvasSzer,canvasWys);
		slider = (SeekBar) findViewById(R.id.seekBar1);
		slider.setProgress(0);
		slider.setOnSeekBarChangeListener(new Slider());

		wlacznik = (CheckBox) findViewById(R.id.checkBox1);
		wlacznik.setChecked(false);

		// Without hardware zoom cropping is always on, so the checkbox that switches it has
		// nothing to choose.
		if(zoomSupp==false)
			wlacznik.setVisibility(View.INVISIBLE);
		wlacznik.setOnCheckedChangeListener(new Zoom());
		mPicture = new TakePhoto();
		shutterCallback = new Shutter();
		ImageView captureButton=(ImageView) findViewById(R.id.imageView1);
		captureButton.setOnClickListener(new CaptureClick());
		ImageView galleryButton=(ImageView) findViewById(R.id.imageView2);
		galleryButton.setOnClickListener(new GalleryClick());
		final ImageView torchButton = (ImageView) findViewById(R.id.imageView3);
		// hide the torch button when there is no flash or the camera has no torch mode
		if (!getBaseContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH) || (mCamera != null && mCamera.getParameters().getSupportedFlashModes() != null && !mCamera.getParameters().getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH))) {
			torchButton.setVisibility(View.GONE);

		}
		torchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mCamera != null) {

					parameters = mCamera.getParameters();
					Log.i("ZOOMIN+", "parameters flash mode " + parameters.getFlashMode());
					// Only FLASH_MODE_OFF turns the torch on; any other mode, including null,
					// leads to switching it off.
					if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
						torchButton.setImageResource(R.drawable.flash_on);
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						Log.i("ZOOMIN+", "wlacz flash" + parameters.getFlashMode());

					} else {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						torchButton.setImageResource(R.drawable.flash_off);

					}
					// A null flash mode means the camera has no flash modes, so parameters are not
					// pushed.
					if (parameters.getFlashMode() != null)
						mCamera.setParameters(parameters);
					mCamera.startPreview();

				}
			}

		});


		mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		volume = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
	}


	boolean przetworzMono=false;
    protected void zrobZdjecie() {
		// Hardware capture is used only while the overlay is off. Clearing moznaRobicFote blocks a
		// second takePicture until onPictureTaken sets it back; the overlay is saved only while on
		// and once it holds a frame.
		if(trybPreview==true&&mCamera!=null&&moznaRobicFote ==true) {
			mCamera.takePicture(shutterCallback, null, mPicture);

			moznaRobicFote =false;
		}
		else if(trybPreview==false&&prevImage!=null) {
			// save the current zoomed preview frame
			File pictureFile = getOutputMediaFile();
			if (pictureFile != null) {
				try {
					FileOutputStream fos = new FileOutputStream(pictureFile);
					// Quality 100 keeps the crop at the highest JPEG quality the encoder allows.
					prevImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					fos.close();
					MediaScannerConnection.scanFile(activity, new String[] { pictureFile.getPath() }, new String[] { "image/jpeg" }, null);
					// The overlay path has no shutter callback, so the click is played here by
					// hand.
					mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);

				} catch (IOException e) {
					mediaFile = null;
					Toast.makeText(this, "Could not save the photo.", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	private File getOutputMediaFile() {
		File mediaStorageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				getResources().getString(R.string.app_name));

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS")
				.format(new Date());
		// The last target is kept in mediaFile so that GalleryClick can open it.
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaFile)));
		return mediaFile;
	}
	/**
	 * Opens the first camera and configures it for the preview.
	 */
	private void przygotujKamere(){
		// Does nothing while a camera is already held, so the call in onResume right after
		// onCreate opens nothing twice.
		if (mCamera == null) {
                mCamera = getCameraInstance(0);

                if(mCamera!=null){
                    parameters= mCamera.getParameters();
                    zoomSupp=parameters.isZoomSupported();

                    if(zoomSupp==true)
                        maxZoom=parameters.getMaxZoom();
                    if(zoomSupp==true)
                        trybPreview=true;
                    else {
                        trybPreview=false;

                    }

					if(parameters.getWhiteBalance()!=null)
					{
						parameters.setWhiteBalance(  Camera.Parameters.WHITE_BALANCE_AUTO);
					}
                    // Continuous video focus is set only when listed as supported, since setting
                    // an unsupported mode makes setParameters fail.
                    List<String> focusModes = mCamera.getParameters().getSupportedFocusModes();
                    boolean autoFocus = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    if(autoFocus==true)
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    // Must run before setParameters so the chosen preview size is part of the
                    // pushed parameters, and before the buffer is sized from csize.
                    ustawRozmiarKamery();
                    mCamera.setParameters(parameters);
                    mCamera.setPreviewCallbackWithBuffer(this);
                    ustawOrientacjeKamery();


                    // Buffer size is width × height × bits per pixel / 8; with NV21 at 12 bits,
                    // 640×480 needs 460800 bytes.
                    int dataBufferSize=(int)(csize.height*csize.width* (
                            ImageFormat.getBitsPerPixel(mCamera.getParameters().getPreviewFormat())/8.0));


                    // A single buffer is queued; onPreviewFrame hands it back after each frame,
                    // and without that the camera stops delivering frames.
                    for(int i=0;i<1 ;i++){
                        mCamera.addCallbackBuffer(new byte[dataBufferSize]);
                    }
                }




		}
	}
	static Camera.Size csize;
	/**
	 * Picks a preview size matching the screen's aspect ratio, falling back to the first supported
	 * size when none matches.
	 */
	private void ustawRozmiarKamery() {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

		if (sizes != null) {

			csize = getOptimalPreviewSize(sizes, canvasSzer, canvasWys);
		}
		if (csize == null) {

			csize = sizes.get(0);
		}
		parameters.setPreviewSize(csize.width, csize.height);
		for (Camera.Size size : sizes)
			Log.d("Zoomin", "sizes "+size.width + " x " + size.height);
		Log.d("Zoomin", "sel size "+csize.width + " x " + csize.height);
	};
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w,

											  int h) {
		final double ASPECT_TOLERANCE = 0.1;
		// Ratio is height over width, so a 1920×1080 screen gives 0.5625 and only sizes within 0.1
		// of it count.
		double targetRatio = (double) h / w;
		if (sizes == null)
			return null;
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		// With a target height of 1, the smallest height wins among matching sizes; from 1280×720
		// and 640×360 this picks 640×360.
		int targetHeight = 1;
		for (Camera.Size size : sizes) {
			double ratio = (double) size.height / size.width;
			if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}
	static int resultRotation;
	/**
	 * Rotation depends on sensor orientation and display rotation, read for camera index 0, the
	 * same index przygotujKamere opens.
	 */
	private void ustawOrientacjeKamery() {
		android.hardware.Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		int degrees = 0;
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;

		}
		resultRotation = 0;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// For a front camera with orientation 270 and display rotation 0 this gives 270, and
			// the mirror step turns it into 90.
			resultRotation = (info.orientation + degrees) % 360;
			resultRotation = (360 - resultRotation) % 360; // compensate
			// the
			// mirror
		} else {
			// For a back camera with orientation 90 and display rotation 90 this gives (90 − 90 +
			// 360) % 360 = 0.
			resultRotation = (info.orientation - degrees + 360) % 360;
		}
		Log.d("MainActivity", "orient: " + resultRotation);
		mCamera.setDisplayOrientation(resultRotation);

	mtx=new Matrix();
		mtx.postRotate(resultRotation);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseCamera();

	}
	@Override
	public void onBackPressed() {
		// Closes this activity and the ones below it in the task that share its affinity, not just
		// the top one.
		finishAffinity();
	}
	private void releaseCamera() {
		if (mCamera != null) {
			try {
				// A failing stop is ignored so the camera still gets released below.
				mCamera.stopPreview();
			} catch (Exception e) {

			}
			// The frame callback is detached before release so no frame arrives for a released
			// camera.
			mCamera.setPreviewCallbackWithBuffer(null);
			// Stops the preview view's surface events from touching the camera while it is gone;
			// onResume adds the callback again.
			mPreview.getHolder().removeCallback(mPreview);

			mCamera.release();
			mCamera = null;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}
	private  Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}
	/**
	 * Callers must match the index with ustawOrientacjeKamery, which reads CameraInfo for index 0.
	 */
	public static Camera getCameraInstance(int cam){
		Camera c = null;
		try {
			c = Camera.open(cam); // attempt to get a Camera instance
		}
		catch (Exception e){
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		releaseCamera();
		// mCamera is null after releaseCamera, so the preview view loses its reference too.
		mPreview.mCamera=mCamera;
	}
	@Override
	protected void onResume()
	{
		super.onResume();

		przygotujKamere();
		mPreview.mCamera=mCamera;
		mPreview.getHolder().addCallback(mPreview);
		// When the preview surface already exists, the display is attached and the preview started
		// here directly.
		if(Jacb_Brwn_Preview.utworzonoPowierzchnie==true&&mCamera!=null)
		{
			try {
				mCamera.setPreviewDisplay(mPreview.mHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}

			mCamera.startPreview();


		}

	}
	@Override
	public void onPreviewFrame(byte[] dane, Camera c) {
		// Cropping runs only without hardware zoom or while the checkbox is on; otherwise the
		// frame is only handed back.
		if ((zoomSupp == false)
				|| (zoomSupp == true && wlacznik.isChecked() == true)) {
			// crop the frame around its centre according to the zoom value
			Camera.Parameters params = c.getParameters();
			int szer=params.getPreviewSize().width;
			int wys=params.getPreviewSize().height;
			// The shared stream is emptied so each frame's JPEG starts at offset zero.
			outstr.reset();
			// The crop inset per side is progress/100 × 0.45 of each dimension, so full zoom keeps
			// the central 10%. For example, 640×480 at progress 50 gives inset 0.225 and a rect of
			// (144,108)-(496,372), which is 352×264.
			float	inset=wartoscZoom/100.0f*.45f;

			rect.set((int)(szer*0.0f+inset*szer),(int)(wys*0.0f+inset*wys),(int)(szer*1.0f-szer*inset), ((int) (wys * 1.0f - inset * wys)));
			// The bytes are read as NV21, so the preview format must stay NV21 for this to decode.
			YuvImage img=new YuvImage(dane, ImageFormat.NV21, szer, wys, null);
		if(!img.compressToJpeg(rect, 100, outstr))
		{
			return;
		}

			byte[] imageBytes =outstr.toByteArray();
			 prevImage=BitmapFactory.decodeByteArray(imageBytes, 0,imageBytes.length,options);
			// Rotating after decode turns the sensor-oriented crop upright to match the screen.
			prevImage=Bitmap.createBitmap(prevImage,0,0,prevImage.getWidth(),prevImage.getHeight(),mtx,true);

			// The rotated crop is stretched to prevSzer × prevWys, which is what makes the smaller
			// centre region look zoomed in.
			prevImage=Bitmap.createScaledBitmap(prevImage, prevSzer, prevWys, true);
			imageV.setImageBitmap(prevImage);


		}

		try {
			c.addCallbackBuffer(dane);
		} catch (Exception e) {
			Log.e("MainActivity", "addCallbackBuffer error");
		}

	}


	/**
	 * Feeds both zoom paths: wartoscZoom for the crop in onPreviewFrame and the hardware zoom
	 * level when supported.
	 */
	class Slider implements SeekBar.OnSeekBarChangeListener {

		float progressChanged = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
			progressChanged = progress;
			wartoscZoom=progress;
			if (zoomSupp == true) {
				// Progress is taken as a percent of maxZoom; progress 50 with maxZoom 60 gives
				// zoom 30.
				parameters.setZoom((int) ((progressChanged / 100) * maxZoom));
				if(mCamera!=null)
				mCamera.setParameters(parameters);
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {




		}

	}
	class TakePhoto implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			File pictureFile = getOutputMediaFile();
			if (pictureFile == null) {
				// Without a target file the capture is abandoned, but the preview and capturing are
				// started again.
				moznaRobicFote =true;
				camera.startPreview();
				return;
			}
			try {

				 Bitmap	bmp = BitmapFactory.decodeByteArray(data, 0,data.length,options);


				// Captured JPEGs come in sensor orientation, so the same matrix as the preview
				// turns them upright before saving.
				bmp=Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),mtx,true);
				FileOutputStream fos = new FileOutputStream(pictureFile);

				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();

				MediaScannerConnection.scanFile(activity, new String[] { pictureFile.getPath() }, new String[] { "image/jpeg" }, null);
			} catch (IOException e) {
				// Clearing mediaFile keeps the gallery button from opening a file whose write
				// failed.
				mediaFile = null;
				Toast.makeText(activity, "Could not save the photo.", Toast.LENGTH_SHORT).show();
			}
			// takePicture stops the preview, so it has to be restarted here after saving, even
			// after a failed write.
			camera.startPreview();

			moznaRobicFote =true;
		}

	}

	int wartoscZoom;

	ByteArrayOutputStream	outstr=new ByteArrayOutputStream();
			/**
			 * Plays the click at the moment the hardware shutter fires.
			 */
			class Shutter implements Camera.ShutterCallback {
				public void onShutter() {
					mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
				}
			}
			class Zoom implements CompoundButton.OnCheckedChangeListener {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means the overlay shows the cropped frames and capturing saves that
				// bitmap instead of calling takePicture.
				if(isChecked==true){
					imageV.setVisibility(View.VISIBLE);
					trybPreview=false;
				} else {
					imageV.setVisibility(View.INVISIBLE);
					trybPreview=true;
				}
				}

			}
	class CaptureClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			zrobZdjecie();
		}

	};
	class GalleryClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// mediaFile is the last target chosen by getOutputMediaFile, so this opens the most
			// recent save.
			if (mediaFile != null && mediaFile.exists()) {
				Handler handler = new Handler();
				// The activity starts one second later, and the interstitial shows only if it
				// finished loading by then.
				handler.postDelayed(new Runnable() {
					public void run() {
						Intent i = new Intent(Jacb_Brwn_MainActivity.this, Jacb_Brwn_PhotoActivity.class);
						i.putExtra("path", mediaFile.getAbsolutePath());
						Jacb_Brwn_MainActivity.this.startActivity(i);
						if (entryInterstitialAd.isLoaded()) {
							entryInterstitialAd.show();
						}
					}
				}, 1000);

			} else
				Toast.makeText(Jacb_Brwn_MainActivity.this, "Please Capture First Image Then Show it.",
						Toast.LENGTH_LONG).show();
		}

	};

@Override
	public void onStart() {
		super.onStart();
	}// onStart



@Override
public void onStop() {
		super.onStop();
	}// onStop




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys move the slider in steps of 20, and setProgress then triggers Slider as if
		// the user dragged it.
		int slideProgress = slider.getProgress();
		if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)
		{
//SHRINK
			slideProgress=slideProgress-20;
			if(slideProgress<0)
				slideProgress=0;
			slider.setProgress(slideProgress);
			return true;
		}
		else if(keyCode==KeyEvent.KEYCODE_VOLUME_UP)
		{
			slideProgress=slideProgress+20;
			// With a maximum of 100, progress 90 plus 20 is clamped to 100.
			if(slideProgress>slider.getMax())
				slideProgress=slider.getMax();
			slider.setProgress(slideProgress);
			// Returning true consumes the key so the system volume is not changed.
			return true;
		}else if(keyCode==KeyEvent.KEYCODE_CAMERA)
		{
			// The camera key captures by the same path as the capture button.
			zrobZdjecie();
			return true ;
		}
		else
		{
			return super.onKeyDown(keyCode,event);
		}
	}

}
