/*
 * Shows an untitled pop-up with two buttons, and both of them close it. The second button first
 * sets the static field choose to 1, so the choice can still be read after the activity has
 * finished. When the window is attached, it is centred and resized to the full display height and
 * to the width held in RegistrationScreen.screenWidth.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class PopUpReg extends Activity {

	
	/**
	 * Static, so the value outlives the activity instance. 0 means the pop-up was closed with the
	 * first button or not closed by a button.
	 */
	public static int choose = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.pop_up_reg);
	    // Resets the flag so that a choice from an earlier showing does not carry over.
	    choose = 0;
	    
	    Button back = (Button) findViewById(R.id.button1);
	    Button notNow = (Button) findViewById(R.id.button2);
	    
	    back.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	    
	    notNow.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				choose = 1;
				finish();
			}
		});
	}
	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        View view = this.getWindow().getDecorView();
        Display display = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height;

        //make pop-up window as high as the screen
        height = display.getHeight();
        //locate in center of screen
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)view.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = height;
        // The width comes from RegistrationScreen.screenWidth and the height from the full display height.
        layoutParams.width = RegistrationScreen.screenWidth;

        // The decor view's window layout params are read and applied here, once the view is
        // attached to its window.
        this.getWindowManager().updateViewLayout(view,layoutParams);
    }
}
