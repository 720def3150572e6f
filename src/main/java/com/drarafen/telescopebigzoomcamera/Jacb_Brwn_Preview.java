/*
 * Surface view that hosts the camera preview. Whenever the surface changes, it restarts the
 * preview with a buffered callback that goes to the owning context. It then resizes the preview
 * and the image view to the canvas width, with a height matched to the camera frame's aspect
 * ratio. The computed size and a matching RGB_565 bitmap are written back into
 * Jacb_Brwn_MainActivity's static fields. A static flag records whether a surface currently
 * exists.
 */
package com.drarafen.telescopebigzoomcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

class Jacb_Brwn_Preview extends SurfaceView implements SurfaceHolder.Callback {

    Context parentContext;
	SurfaceHolder mHolder;
    Camera mCamera;
    /**
     * Static, so it is shared by every instance; set true in surfaceChanged and false in
     * surfaceDestroyed.
     */
    static boolean utworzonoPowierzchnie=false;

    @SuppressWarnings("deprecation")
	public Jacb_Brwn_Preview(Context context, Camera camera) {
        super(context);
        mHolder=getHolder();
        parentContext=context;
        mCamera = camera;
        mHolder.addCallback(this);

        // Before Honeycomb a camera preview surface must be declared as push buffers; later
        // versions set this automatically.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) 
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

	public void surfaceCreated(SurfaceHolder holder) {
       
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        utworzonoPowierzchnie=false;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // With no surface there is nothing to draw to, so the flag and layout are left as they
        // are.
        if (mHolder.getSurface() == null) return;
        else
        {  
        	utworzonoPowierzchnie=true;
        
       
        FrameLayout.LayoutParams parms=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        
        
        
        if (mCamera != null){
            try {
                // The preview is stopped before its display is reattached; errors are ignored
                // because the preview may not be running yet.
                mCamera.stopPreview();
            } catch (Exception e) {
            }

            try {		
                // parentContext must implement Camera.PreviewCallback; otherwise the cast throws,
                // which the catch below only logs.
                mCamera.setPreviewCallbackWithBuffer((Camera.PreviewCallback) parentContext);
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e){
                Log.d("MainActivity", "Error starting camera preview: " + e.getMessage());
            }
           
        	// At 90 or 270 degrees the camera frame's sides swap, so the height comes from
        	// csize.width. Example: for 1280x720 and canvasSzer 1080, the height is 1280*1080/720
        	// = 1920.
        	if(Jacb_Brwn_MainActivity.resultRotation==90 || Jacb_Brwn_MainActivity.resultRotation==270)
        	{
        		parms.height=(int) (Jacb_Brwn_MainActivity.csize.width *((float)Jacb_Brwn_MainActivity.canvasSzer/Jacb_Brwn_MainActivity.csize.height));
            	parms.width=FrameLayout.LayoutParams.MATCH_PARENT;
            	Jacb_Brwn_MainActivity.prevSzer=Jacb_Brwn_MainActivity.canvasSzer;
                Jacb_Brwn_MainActivity.prevWys=parms.height;
        	}	
            else
            {	
            	// Unrotated case: for 1280x720 and canvasSzer 1080, the height is 720*1080/1280 =
            	// 607.5, truncated to 607.
            	parms.height=(int) (Jacb_Brwn_MainActivity.csize.height    *((float)Jacb_Brwn_MainActivity.canvasSzer/Jacb_Brwn_MainActivity.csize.width));
            	parms.width=FrameLayout.LayoutParams.MATCH_PARENT;
            	Jacb_Brwn_MainActivity.prevSzer=Jacb_Brwn_MainActivity.canvasSzer;
            	Jacb_Brwn_MainActivity.prevWys=parms.height;
            }
            parms.gravity=Gravity.CENTER;
            Jacb_Brwn_MainActivity.mPreview.setLayoutParams(parms);
           
            // Reallocated on every surface change so its size always matches the preview layout
            // just applied.
            Jacb_Brwn_MainActivity.prevImage = Bitmap.createBitmap(Jacb_Brwn_MainActivity.canvasSzer,parms.height, Bitmap.Config.RGB_565);
	        Jacb_Brwn_MainActivity.imageV.setLayoutParams(parms);
            
        }
        Log.i("MainActivity", "surface changed "+w+" x "+h);   
        }
    }
}
