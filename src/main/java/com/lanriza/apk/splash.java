/*
 * Shows a splash screen, then opens mainlabel after a fixed delay, or shows a blocking offline
 * notice instead. The launch is posted on a handler that onDestroy clears. The offline dialog's
 * only button closes the splash.
 */
package com.lanriza.apk;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class splash extends Activity {

    /**
     * Delay in milliseconds before mainlabel opens.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
   private Dialog webViewDialog; 
   private final Handler handler = new Handler();
	private Button btClose;
	
    @Override
    public void onCreate(Bundle icicle) {
		ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate(icicle);
       setContentView(R.layout.splashscreen);
	   	 // With no active network, no launch is scheduled, so the dialog's button is the only way
	   	 // out.
	   	 if(!NetTest()) {
		showOfflineDialog();
	}
        else{
    handler.postDelayed(new LaunchRunnable(), SPLASH_DISPLAY_LENGTH);
	}
    }

    // Back or a rotation destroys the splash, and its pending launch goes with it.
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
	
	public void showOfflineDialog()  
	{
	webViewDialog = new Dialog(this);
    webViewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
    webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    webViewDialog.setContentView(R.layout.internet);

    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    layoutParams.copyFrom(webViewDialog.getWindow().getAttributes());
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    layoutParams.gravity = Gravity.CENTER;

    webViewDialog.getWindow().setAttributes(layoutParams);
    // The dialog can't be cancelled, so back doesn't dismiss it.
    webViewDialog.setCancelable(false);

    btClose = (Button) webViewDialog.findViewById(R.id.bt_close);
    btClose.setOnClickListener(new DismissClickListener());

    webViewDialog.show();
	}
	
	
	/**
	 * Returns true whenever any active network exists, without checking whether it is connected.
	 */
	private boolean NetTest(){
	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	boolean isConnected = activeNetwork != null;
	return isConnected;
	}
	
    class LaunchRunnable implements Runnable {
        @Override
        public void run() {
           Intent intent = new Intent(splash.this, mainlabel.class);
            startActivity(intent);
            // Finishing removes the splash, so back from mainlabel doesn't return to it.
            finish();
        }          
    }
	
	 class DismissClickListener implements View.OnClickListener{
	  public void onClick(View v) {
	  webViewDialog.dismiss();
		// Dismisses the dialog before finishing, so it is closed along with its activity.
		finish();
		 
	 }
   }	
}
