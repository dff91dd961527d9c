package app.recorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the posted chunks one after another on a single background thread.
 */
public class BackgroundRunner {

	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "recorder-writer");
		thread.setDaemon(true);
		return thread;
	});

	public void post(Runnable runnable) {
		executor.execute(runnable);
	}
}
