package cl.welberen.taximetro;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task once on the main thread, the given number of milliseconds later: the meter's
 * one-second tick.
 */
public class Waiter {
	/**
	 * Shared by every instance, so ticks queue on one main looper.
	 */
	static final Handler handler = new Handler(Looper.getMainLooper());

	public Waiter(Runnable task, long delay) {
		// No handle is kept; cancel through handler.removeCallbacks(task).
		handler.postDelayed(task, delay);
	}
}
