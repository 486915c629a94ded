package cl.welberen.taximetro;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task once on the main thread, the given number of milliseconds later: the meter's
 * one-second tick.
 */
public class Waiter {
	public Waiter(Runnable task, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delay);
	}
}
