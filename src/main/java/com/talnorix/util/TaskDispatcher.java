/*
 * runOnMainThread runs a task inline when already on the main looper and otherwise posts it there.
 * The handler binds to the main looper, so any thread can create the dispatcher.
 */
package com.talnorix.util;

import android.os.Handler;
import android.os.Looper;

public class TaskDispatcher {
	private final Handler handler = new Handler(Looper.getMainLooper());

	private static TaskDispatcher getInstance() {
		return MainThreadHolder.instance;
	}

	public static void runOnMainThread(Runnable task) {
		Handler h = TaskDispatcher.getInstance().handler;
		if (Looper.myLooper() != h.getLooper()) {
			h.post(task);
		}else{
			task.run();
		}
	}

	TaskDispatcher() {
	}
}
