/*
 * Shows one screen with an ad banner and a button that takes the user to the system screen for
 * previewing or choosing this app's live wallpaper. When the finger lifts, the button's touch
 * listener tries a chain of wallpaper intents. It moves to the next one whenever no activity
 * handles the current one, and ends with a dialog from onCreateDialog if none resolve.
 */
package com.quavozo.om;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class MainActivity extends Activity {
     Button wallpaperButton;
     /**
      * Dialog id passed to showDialog and matched in onCreateDialog.
      */
     private static final int DIALOG_NO_WALLPAPER_PICKER = 0;
     /**
      * Request code sent with both picker intents.
      */
     private static final int REQUEST_SET_LIVE_WALLPAPER=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		wallpaperButton=(Button)findViewById(R.id.button1);
		// Requests an ad once, when the activity is created. The layout must contain the adView
		// element, or this call fails.
		AdView ad = (AdView)this.findViewById(R.id.adView);
	    ad.loadAd(new AdRequest());
	    wallpaperButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	            boolean bRetValue = false;

	            switch( event.getAction() ) {
	                // Returning true for the press claims the gesture, so the matching ACTION_UP
	                // reaches this listener.
	                case MotionEvent.ACTION_DOWN:
	                    bRetValue = true;
	                    break;

	                case MotionEvent.ACTION_UP:
	                    Intent intent;
	                    try {
	                        // The class name is built from the package name, so it resolves only
	                        // if the service sits in the package matching the application id. This
	                        // intent opens the preview of this wallpaper directly.
	                        ComponentName componentToLaunch = new ComponentName(getPackageName(), getPackageName()+".LiveWallpaperService");
	                        intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
	                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentToLaunch);
	                        startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER);
	                    } 
	                    catch (ActivityNotFoundException e) {
	                        try {
	                            // Fallback to the general chooser, which lists every installed
	                            // live wallpaper.
	                            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER );
	                            startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER);
	                        } 
	                        catch (ActivityNotFoundException e2) 
	                        {
	                        	   try
	                               {
	                                   intent = new Intent();
	                                   // Last fallback: a device-specific wallpaper action,
	                                   // started with startActivity rather than for a result.
	                                   intent.setAction("com.bn.nook.CHANGE_WALLPAPER"); // for NOOK Tablets
	                                   startActivity(intent);

	                               }
	                               catch (ActivityNotFoundException wallpaperPickerNotifound)
	                               {
	                                   // Reached only when all three intents fail to resolve.
	                                   // showDialog builds the dialog through onCreateDialog with
	                                   // this id.
	                                   showDialog(DIALOG_NO_WALLPAPER_PICKER);
	                               }
	                        }
	                    }
	                    bRetValue = true;
	                    break;

	                case MotionEvent.ACTION_CANCEL:
	                case MotionEvent.ACTION_OUTSIDE:
	                    bRetValue = true;
	                    break;

	                default:
	                    break;
	            }

	            // Because this returns true for both down and up, the button's own click handling
	            // never runs, and all the behaviour lives here.
	            return bRetValue;
	        }
	    });
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_NO_WALLPAPER_PICKER) {
			return new AlertDialog.Builder(this)
					.setMessage("No live wallpaper picker was found on this device.")
					.setPositiveButton(android.R.string.ok, null)
					.create();
		}
		// Ids other than the no-picker dialog go to the base class.
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
