/*
 * Processes queued BaseQueue items one at a time on one background thread, calling the doAction
 * hook for each and doFinish when the queue empties. Producers add items under the queryObjects
 * lock, then call execute, which starts a new QueueThread unless one is alive and running. Stop
 * clears pending items; the item already in progress still completes.
 */
package com.cmcm.picks.down.file;

import android.content.Context;
import android.util.Log;

import com.cmcm.picks.down.logic.bean.DownloadInfo;
import com.cmcm.utils.f;

import java.util.Collection;
import java.util.LinkedList;

public abstract class BaseQueueManager {

	protected static final String TAG = "BaseQueueManager";

	private QueueThread thread = null;

	protected LinkedList<BaseQueue> queryObjects = new LinkedList<BaseQueue>();

	public void handelQueue(Collection<BaseQueue> objectlist, Context context) {
		synchronized (queryObjects) {
			for (BaseQueue baseQueue : objectlist) {
				this.put(baseQueue);
			}
		}
		execute(context);
	}

	public void handelQueueToFirst(BaseQueue object, Context context) {
		synchronized (queryObjects) {
			if (object != null) {
				// Inserting at index 0 makes this item the next one get() removes.
				queryObjects.add(0, object);
			}
		}
		execute(context);
	}

	public void handelQueue(BaseQueue object, Context context) {
		synchronized (queryObjects) {
			this.put(object);
		}
		execute(context);
	}

	protected int getSize() {
		return queryObjects.size();
	}

	public boolean doAction(Object object, Context context) {
		return false;
	}

	public void doFinish() {

	}

	private void put(BaseQueue object) {
		if (object != null) {
			queryObjects.add(object);
		}
	}

	private BaseQueue get() {
		BaseQueue object = null;
		if (queryObjects.size() > 0) {
			object = queryObjects.get(0);
			queryObjects.remove(0);
		}
		return object;
	}

	private void execute(Context context) {
		synchronized (queryObjects) {
			// The check runs under the same lock that the worker uses to clear isrun, so an item
			// added after the worker stops always starts a new thread.
			if (thread == null || !thread.isAlive() || !thread.isrun) {
				thread = new QueueThread(context);
				thread.isrun = true;
				thread.start();
			}
		}
	}

	public void Stop() {
		synchronized (queryObjects) {
			queryObjects.clear();
		}

		if (thread != null) {
			thread.isrun = false;
		}
	}

	private class QueueThread extends Thread {
		public boolean isrun = false;
		public Context context = null;

		public QueueThread(Context context) {
			this.context = context;
		}

		public void run() {
			while (isrun) {
				BaseQueue queue = null;
				synchronized (queryObjects) {
					queue = get();
				}
				if (queue != null) {
					// Every queued item must be a DownloadInfo; any other type throws
					// ClassCastException and ends the thread.
					DownloadInfo down = (DownloadInfo) queue;
					Log.e("pei", "down load title is " + down.getAppname());
					BaseQueueManager.this.doAction(queue, context);
				}
				int size = 1;
				synchronized (queryObjects) {
					size = BaseQueueManager.this.getSize();
					if (size == 0) {
						// isrun is cleared inside the lock, so it exits the loop on the next check
						// unless execute has already replaced the thread.
						isrun = false;
					}
				}
				if (size == 0) {
					BaseQueueManager.this.doFinish();
				} else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						if (f.a) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
