/*
 * Broadcast receiver, built with a MainHandler, that reads mobile and Wi-Fi connection state
 * through ConnectivityManager on each broadcast.
 */
package com.dortano.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
   final MainHandler service;
	   
   public NetworkChangeReceiver(MainHandler service)
   {
	   this.service = service;
   }
   @Override
	public void onReceive(Context context, Intent intent) {
	   
	   ConnectivityManager cm =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	   NetworkInfo mobileNetworkInfo = null;
	   // Only the mobile lookup is guarded. If it throws, the trace is printed and the null result
	   // returns at the next check.
	   try
	   {
	   mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	   }
	   catch(Exception e)
	   {
		  e.printStackTrace();
	   }
	   NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	   
	   if(mobileNetworkInfo == null)
		   return;
		
		// A null Wi-Fi entry counts as not connected.
		if(mobileNetworkInfo.isConnected() || (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()))
			return;
	   
	}

}
