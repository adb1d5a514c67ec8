/*
 * Starts MyServiceData on each broadcast it receives, ignoring the intent's action and extras, and
 * only prints any failure to start the service.
 */
package com.dravavex.rajatracker.development.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive (Context context, Intent intent) {
        try {
            Intent myIntent = new Intent(context, MyServiceData.class);
            context.startService(myIntent);
            System.out.println("MASSSSUUKKK KE SERVIICEEEEE...!!!!!");
        } catch (Exception er) {
            System.out.println("Error MyReceive " +er.getMessage());
        }
    }
}
