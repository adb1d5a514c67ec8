/*
 * Service that pops a chat message up over other apps through a WidgetHandler overlay. Each start
 * reads the textChat, ID and user extras and keeps the text in the static textChat field. It shows
 * the popup only when DetectHomeScreen.isSpeakRunning reports false. The handler is created on the
 * first start and reused afterwards, and onDestroy removes its view. Clients cannot bind, because
 * onBind returns null.
 */
package com.dravavex.rajatracker.development.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceWidget extends Service
{
	/**
	 * Latest message text, shared as a static field across every instance and reader.
	 */
	public static String textChat;

    private static Timer timer = new Timer();
	private WidgetHandler widgetHandler;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}	

	 @Override
     public void onStart(Intent intent, int startid) {
		 try {
			 System.out.println("Masuk ke dalam serviceWidgetChat");
			 // One handler and overlay view serve every start, so a later message updates the popup
			 // and onDestroy hides it.
			 if (widgetHandler == null) widgetHandler = new WidgetHandler(this);
			 textChat = intent.getStringExtra("textChat");

             String ID = intent.getStringExtra("ID");
             String user = intent.getStringExtra("user");

			 System.out.println("MMMMMMM Masuk ke dalam service widget " + textChat);

			 System.out.println("DETECK RUNNING APA ENGGA  " + DetectHomeScreen.isSpeakRunning(getApplicationContext()));

			 boolean Running = DetectHomeScreen.isSpeakRunning(getApplicationContext());

			 if (!Running) {
                 widgetHandler.ShowWidget(textChat, ID, user);
			 }

		 } catch (Exception er) {
			System.out.println("Knpa errr " +er.getMessage());
		}
	 }

	@Override
	public void onDestroy() {
		widgetHandler.HideWidget();
	}
	
	/**
	 * Posting message 0 makes WidgetHandler.handleMessage run on the handler's thread and add or
	 * remove the overlay according to isSpeakRunning.
	 */
	private class mainTask extends TimerTask {
        public void run() {
                widgetHandler.sendEmptyMessage(0);
        }
	}



}
