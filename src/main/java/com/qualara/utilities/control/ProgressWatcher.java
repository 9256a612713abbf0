/*
 * Runs a caller's task on the calling thread while one background thread polls a progress source
 * at a fixed interval and passes rising values to a monitor; on success the monitor then receives
 * 1.0. The two threads share a done flag, a lock and its condition. The finally block sets the
 * flag and signals the condition, so the poller wakes early instead of waiting out its interval.
 * Because the executor is single-threaded, pollers from overlapping watch calls run one after
 * another.
 */
package com.qualara.utilities.control;

import com.qualara.utilities.i18n.LocException;
import com.qualara.utilities.thread.NamedThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ProgressWatcher {

	private ProgressMonitor monitor;
	private ExecutorService executor = 
		Executors.newSingleThreadExecutor(
			new NamedThreadFactory("ProgressWatcher"));

	public ProgressWatcher(ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public <T> T watch(
		final Progressable p, 
		final long frequenceInMillis, 
		Callable<T> f
	) throws RuntimeException {
		// Make things dead simple. The event delivery thread will call my
		// control and if we're done just return.
		final boolean[] done = new boolean[]{false};
		final Lock lock = new ReentrantLock();
		final Condition cond = lock.newCondition();
		executor.submit(new Runnable(){
		  float prevProg = 0.0f;
			public void run() {
				while( ! done[0] ) 
			    	try {
					lock.lock();
					try {
					    // Waits at most frequenceInMillis, or less when the finally block signals;
					    // the returned boolean is ignored, so a timeout and a signal lead to the
					    // same check.
					    cond.await( frequenceInMillis, TimeUnit.MILLISECONDS ); 
					  } finally {
					  	lock.unlock();
					  }		      
				    if( !done[0] ) {
						float newProg = p.getProgress();
						// Only strictly rising values are reported, and values of 1 or more are
						// left for the completion call; readings 0.2, 0.2, 0.5, 1.0 give
						// onProgress(0.2) and then onProgress(0.5).
						if( newProg > prevProg && newProg < 1 ) { 
						  	monitor.onProgress( newProg );
						  	prevProg = newProg; 
						  }
				    }
				} catch(InterruptedException e) {
					// An interrupt of the polling thread ends its loop.
					done[0] = true;
				}
			}
		  });
		try {
			T res = f.call();
			// Reached only when f returns normally, so a failed task never reports completion.
			monitor.onProgress( 1.0f );
			return res;
		}
		catch( LocException e )       { throw e; }
		catch(Exception e)            { throw new RuntimeException(e); }
		finally {
			// Set before signalling so that the woken poller sees done and exits without another
			// progress read.
			done[0] = true;
			lock.lock();
			try {
				cond.signal();
			} finally {
				lock.unlock();
			}
		}
	}

	public void shutdown() {
		executor.shutdown();
	}

}
