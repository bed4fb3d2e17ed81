/*
 * Chooses, once at class load, where callbacks run. On Android, runnables are posted to the main
 * thread through a Handler. Otherwise each execute call goes to a new cached thread pool. execute
 * asks defaultExecutor for an executor on every call.
 */
package com.qd.http.okhttp.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Platform {

	private static final Platform instance = createPlatform();

	public static Platform get() {
		DebugLog.log(instance.getClass().toString());
		return instance;
	}
	
	/**
	 * Android is assumed only when the Build class loads and SDK_INT is nonzero; anything else
	 * falls back to the base Platform.
	 */
	private static Platform createPlatform() {
		try {
			Class.forName("android.os.Build");
			if (Build.VERSION.SDK_INT != 0) {
				return new Platform.AndroidPlatform();
			}
		} catch (ClassNotFoundException e) {
		}

		return new Platform();
	}

	static final class AndroidPlatform extends Platform {

		@Override
		public final Executor defaultExecutor() {
			return new MainThreadExecutor();
		}

		static final class MainThreadExecutor implements Executor {
			
			/**
			 * Bound to the main looper, so posted runnables run on the UI thread in queue order.
			 */
			private final Handler handler = new Handler(Looper.getMainLooper());

			@Override
			public final void execute(Runnable r) {
				handler.post(r);
			}
		}
	}

	public Executor defaultExecutor() {
		// Each call builds a new cached pool, so every execute call on this base class uses a
		// fresh pool.
		return Executors.newCachedThreadPool();
	}
	
	/**
	 * On Android this also creates a new MainThreadExecutor for each call.
	 */
	public final void execute(Runnable run) {
		defaultExecutor().execute(run);
	}
}
