package com.evrarel.eframe;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

	public ExecutorService executor;

	/**
	 * At most two tasks run at once; further ones wait in the queue.
	 */
	TaskExecutor(){
		executor = Executors.newFixedThreadPool(2);
	}

	/**
	 * Blocks the caller up to 60 seconds for running tasks, then up to 60 more after interrupting
	 * them, so keep it off the UI thread.
	 */
	public final void shutdownExecutor(){
		executor.shutdown();
		try {
		    // Wait a while for existing tasks to terminate
		    if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
		        executor.shutdownNow(); // Cancel currently executing tasks
		        // Wait a while for tasks to respond to being cancelled
		        if (!executor.awaitTermination(60, TimeUnit.SECONDS))
		            System.err.println("Pool did not terminate");
		    }
		} catch (InterruptedException ie) {
		    // (Re-)Cancel if current thread also interrupted
		    executor.shutdownNow();
		    // Preserve interrupt status
		    Thread.currentThread().interrupt();
		}	
	}

	public final void execute(Runnable r){
		// submit returns a Future that is dropped, so an exception thrown by r is never reported.
		executor.submit(r);

	}

}
