/*
 * Starts RegisterAlarmsService whenever this receiver gets a broadcast.
 */
package com.quadalia.mediclinic.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quadalia.mediclinic.Activities.Settings.Profiles.RegisterAlarmsService;

public class StartUpIntentReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any exception from starting the service is logged and not rethrown.
		try
		{
			Intent serviceIntent = new Intent(context, RegisterAlarmsService.class);
			context.startService(serviceIntent);
		}
		catch (Exception e)
		{
			Log.e("StartUpIntentReceiver", "ERROR (onReceive)", e);
		}
	}
	
	
}
