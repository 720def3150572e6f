/*
 * Shows one saved image full-screen, with buttons to go back, share it or delete it. The image
 * path arrives as the "path" intent extra. onCreate loads a banner and an interstitial ad, reads
 * the screen size, decodes the file into bitmap, then calls bitmapResize. That method reads both
 * bitmap and the screen fields, so these steps must keep this order. Share sends the file through
 * a chooser and then shows the interstitial if it has loaded. Delete asks for confirmation in a
 * dialog, removes the file, then opens the main activity and finishes.
 */
package com.drarafen.telescopebigzoomcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Jacb_Brwn_PhotoActivity extends Activity
{
	Bitmap bitmap,scaledBitmap;
	File file;
	int screenWidth,screenHeight;
	String path;
	ImageView img;
	ImageButton back;
	ImageView share,delete;
	FrameLayout frameLayout;
	RelativeLayout layout;

	InterstitialAd entryInterstitialAd;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.jacb_brwn_photo_activity);
	        
	        // Loaded up front so it may be ready by the time share is pressed; it is only shown
	        // when isLoaded reports true.
	        entryInterstitialAd = new InterstitialAd(this);
	        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
	        AdRequest adRequest = new AdRequest.Builder().build();
	        entryInterstitialAd.loadAd(adRequest);

	        AdView banAdView = (AdView)findViewById(R.id.adView);
			AdRequest adRequest1 = new AdRequest.Builder().build();
			banAdView.loadAd(adRequest1);
	        
	        img=(ImageView)findViewById(R.id.img);
	        share=(ImageView)findViewById(R.id.share);
	        delete=(ImageView)findViewById(R.id.delete);
	        back=(ImageButton)findViewById(R.id.btnback);
	        frameLayout=(FrameLayout)findViewById(R.id.frame);
	        layout=(RelativeLayout)findViewById(R.id.layout);
	        
	        // Only screenWidth and screenHeight feed bitmapResize; they are read before the bitmap
	        // is decoded and scaled.
	        DisplayMetrics metrics = getResources().getDisplayMetrics();
	        screenWidth = metrics.widthPixels;
	        screenHeight = metrics.heightPixels;
	        
	        /////Get Image PAth
	        Bundle b = getIntent().getExtras();
			// The launching intent must carry a "path" extra naming a decodable image file,
			// because bitmapResize reads bitmap's width and height.
			path = b.getString("path");
			
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bitmap=BitmapFactory.decodeFile(path, bmOptions);
			
			// Kept as a field so the share handler can build its Uri from the same path.
			file= new File(path);
			
			scaledBitmap=bitmapResize();
			
			////////////////Image Height Width
			img.setLayoutParams(new FrameLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
			layout.setLayoutParams(new LinearLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
			/////////
			
			img.setImageBitmap(scaledBitmap);

		///////////////////Button Click Events
			
			back.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) 
				{
					onBackPressed();	
				}
				
			});

		 // Click For Share   
	        share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
		             	final String msg="Download:-"+getResources().getString(R.string.app_name)+"From This Link:-"
		             +getResources().getString(R.string.my_url)+getPackageName();
		             	Uri uri = Uri.fromFile(file);
		             
		             	 //Code for Creating Sharing Options
		             	 Intent i = new Intent(android.content.Intent.ACTION_SEND);
		                 i.putExtra(android.content.Intent.EXTRA_TEXT,msg);                 
		                 i.setType("text/plain");
		                 
		                 i.setType("image/*");
		                 i.putExtra(Intent.EXTRA_STREAM, uri);
		               
		                 startActivity(Intent.createChooser(i,"Share Using"));
		                 
			        	// The ad is shown right after the chooser is launched, and only if loading
			        	// has finished.
			        	if (entryInterstitialAd.isLoaded())
			        	{
			        		 entryInterstitialAd.show();
			      	    }
				 }
		    });
	        
	        
	        
	      ////////////Delete Button For Delete Image
	        delete.setOnClickListener(new View.OnClickListener()
	        {
	
				@Override
				public void onClick(View v)
				{
				    final Dialog dialog = new Dialog(Jacb_Brwn_PhotoActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.jacb_brwn_deletedialog);   
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

					ImageButton no = (ImageButton) dialog.findViewById(R.id.btnno);
					ImageButton ok = (ImageButton) dialog.findViewById(R.id.btnyes);               

					ok.setOnClickListener(new View.OnClickListener()
					{
					public void onClick(View v) 
					{
						dialog.dismiss();
						File f = new File(path);
						// On failure the dialog is already gone and the activity stays open on the
						// same image.
						if (!f.delete()) {
							Toast.makeText(getApplicationContext(), "Could not delete the image.", Toast.LENGTH_SHORT).show();
							return;
						}
						
						Toast.makeText(getApplicationContext(),
							"Delete Image in"+getResources().getString(R.string.app_name)+
							"in Sd card folder..!", 
							Toast.LENGTH_SHORT).show();
						 
						// After a successful delete the main activity is opened and finish drops
						// this screen, so back cannot return to a missing file.
						Intent intent = new Intent(Jacb_Brwn_PhotoActivity.this, Jacb_Brwn_MainActivity.class);
						Jacb_Brwn_PhotoActivity.this.startActivity(intent);
						finish();
					}
				    });

					no.setOnClickListener(new View.OnClickListener()
					{
					public void onClick(View v) 
					{
						// Cancelling only closes the dialog; the file is untouched.
						dialog.cancel();    
					}
					});

					dialog.show();
				}});
	 }

	 /////////////////Calculate Image Width Height
	 	public Bitmap bitmapResize()
		{
			// Fits the image inside the screen width and the screen height less 200 px, keeping
			// its aspect ratio, with integer division truncating. Landscape or square images first
			// fill the width; taller ones first fill the height; either is shrunk again if the
			// other side overflows. Example: a 1080x1920 screen gives a 1080x1720 area. A
			// 4000x3000 image becomes 1080x810. A 3000x4000 image first gets 1290x1720, which is
			// too wide, so it ends at 1080x1440.
			Bitmap c;
			int layoutwidth = screenWidth;
			int layoutheight = screenHeight-200;
		
			int imagewidth=bitmap.getWidth();
			int imageheight=bitmap.getHeight();
			int newwidth;
			int newheight;
			
			if(imagewidth >= imageheight)
			{
				newwidth=layoutwidth;
				newheight=(newwidth * imageheight)/imagewidth;
				if(newheight>layoutheight)
				{
					newwidth=(layoutheight * newwidth)/newheight;
					newheight=layoutheight;
				}
				 c=Bitmap.createScaledBitmap(bitmap,newwidth, newheight,true);
			}
			else
			{
				newheight=layoutheight;
				newwidth=(newheight * imagewidth)/imageheight;
				if(newwidth>layoutwidth)
				{
					newheight=(newheight * layoutwidth)/newwidth;
					newwidth=layoutwidth;
				}
				 c=Bitmap.createScaledBitmap(bitmap,newwidth, newheight,true);
			}
			return c;
		}
	
	
}
