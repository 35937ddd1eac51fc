/*
 * Maps each connectivity-change broadcast to a network-state code from the active network and
 * posts a NetworkStateEvent with that code on the default EventBus. It posts only when the code
 * differs from the one last stored in this receiver instance.
 */
package com.taldatec.changducomic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrovia.commonlib.event.NetworkStateEvent;

import org.greenrobot.eventbus.EventBus;

public class NetworkStateReceiver extends BroadcastReceiver{


	/**
	 * 最终状态（无网络，2G/3G，wifi）
	 */
	int lastNetworkState=-1;


	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null&&context!=null){

			ConnectivityManager
					connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
				// Codes: 0 means no connected network, 1 a connected mobile network, 2 a connected
				// wifi network, and -1 any other connected type.
				int netState;

				NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();

				if(networkInfo!=null&&networkInfo.isConnected()){

					if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI){

						// wifi
						netState=2;

					}else if(networkInfo.getType()==ConnectivityManager.TYPE_MOBILE){

						// 2G/3G
						netState=1;

					}else{

						// 未知网络
						netState=-1;

					}
				}else{

					// 无网络
					netState=0;
				}
				// Because lastNetworkState starts at -1, a first broadcast on an unknown network
				// type posts nothing. Repeats are suppressed only while the same receiver instance
				// handles successive broadcasts.
				if(netState!=lastNetworkState){

					lastNetworkState=netState;

					EventBus.getDefault().post(new NetworkStateEvent(lastNetworkState));
				}
			}
		}
	}
}
