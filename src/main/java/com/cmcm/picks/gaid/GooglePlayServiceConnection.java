/*
 * Passes the binder given to onServiceConnected to a thread waiting in takeBinder. A blocking
 * queue lets that caller wait until the service connects.
 */
package com.cmcm.picks.gaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GooglePlayServiceConnection implements ServiceConnection {

	private final BlockingQueue<IBinder> binderQueue;
	boolean		connectionTaken;
	
	public GooglePlayServiceConnection() {
		this.connectionTaken = false;
		this.binderQueue = new LinkedBlockingQueue<IBinder>();
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
			binderQueue.put(service);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	public IBinder takeBinder() throws InterruptedException {
		// Only one take is allowed per instance; a second call throws IllegalStateException. take
		// blocks, so it must not run on the main thread, where onServiceConnected is delivered.
		if (connectionTaken) {
			throw new IllegalStateException();
		}
		connectionTaken = true;
		return binderQueue.take();
	}

}
