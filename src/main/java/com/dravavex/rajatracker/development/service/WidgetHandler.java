/*
 * Handler that owns one floating popup view, inflated from layout_widget_urgent, and attaches it
 * to or detaches it from the WindowManager. ShowWidget fills in the chat text and user name, wires
 * both close controls to HideWidget and adds the view. HideWidget removes the view only while it
 * is attached. handleMessage instead toggles the view from DetectHomeScreen.isSpeakRunning and
 * tracks its own state in isChatHeadDisplayed. The constructor's Context supplies the inflater and
 * window services and is kept for those later checks.
 */
package com.dravavex.rajatracker.development.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavex.rajatracker.development.R;

public class WidgetHandler extends Handler  {
    
        private WindowManager windowManager;    	

	/**
	 * Updated only by handleMessage; ShowWidget and HideWidget attach and detach the view without
	 * changing it.
	 */
	private boolean isChatHeadDisplayed=false;

    View view;
    WindowManager manager;
    TextView text_chat, pop_up_user, menuju, titlePopUp;
    ImageView closePopChat;
    Button close, turun;
    private WindowManager.LayoutParams params;

	Canvas canvas;
	Paint paint;

	float downx = 0, downy = 0, upx = 0, upy = 0;

	String send_id_order, send_status, send_id_reason = "kosong", send_array_id_order = "kosong";
	int jumlah_change_status = 0;

	private Context context;
    
    public WidgetHandler(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.layout_widget_urgent, null);

        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        text_chat = (TextView) view.findViewById(R.id.pop_up_text_chat);
        pop_up_user = (TextView) view.findViewById(R.id.pop_up_user);
        titlePopUp = (TextView) view.findViewById(R.id.titlePopUp);

        closePopChat = (ImageView) view.findViewById(R.id.closePopChat);

        close = (Button) view.findViewById(R.id.buttonClosePopUp);
   
        // Sizes the overlay to its content as a system alert window above other apps.
        // FLAG_NOT_FOCUSABLE keeps key input with the window beneath, and FLAG_NOT_TOUCH_MODAL
        // lets touches outside the popup pass through.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
               WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
               PixelFormat.TRANSLUCENT);

		// Pins the popup to the right edge of the screen, centred vertically.
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		this.context = context;
    }

	@Override
	public void handleMessage(Message msg) {
    	// Adds or removes the chat head depending on whether speak is running
		try {
			// When speak is not running and the view is not yet shown, the view is added once and
			// the flag prevents a second add on later messages.
			if (!isSpeak()) {
               if (!isChatHeadDisplayed) {
                    // add the message view
                    manager.addView(view, params);
					System.out.println("MUNCUL");
					isChatHeadDisplayed=true;
			   }
			// Checks if speak running and removes chathead
            } else if (isSpeak()) {
				if (isChatHeadDisplayed) {
				    // remove the view
				    System.out.println("HILANG");
				    manager.removeView(view);
				    isChatHeadDisplayed=false;
				}
			}	
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Text and listeners are set before addView, so they apply to the view even when addView
     * throws and the catch only prints the message.
     */
    public void ShowWidget(String nama, String IDCon, String user) {
		try {
			System.out.println("masuk ke showing widget " + nama);
			text_chat.setText(nama);
            pop_up_user.setText(user);

			closePopChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HideWidget();
				}
			});

			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HideWidget();
				}
			});

            manager.addView(view, params);


			System.out.println("MUNCUL");
		 
		} catch (Exception er) {
            System.out.println("Errorr di WIdget " + er.getMessage());
        }
    }

	public void HideWidget() {
		// Only attached views can be removed from the window manager
		if (view.getParent() != null) {
            manager.removeView(view);
		}
	}


    /**
     * Declares NameNotFoundException, which handleMessage catches; other exception types propagate
     * to the caller.
     */
    private boolean isSpeak() throws PackageManager.NameNotFoundException {
    	return DetectHomeScreen.isSpeakRunning(context);
    }
    
}
