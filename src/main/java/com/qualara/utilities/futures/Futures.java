/*
 * Factory for promises and futures tied to one executor. future submits a task that completes a
 * new promise with the task's result, and keptPromise returns a promise that already holds a
 * value. Instances can be obtained only through make.
 */
package com.qualara.utilities.futures;

import com.qualara.utilities.functional.Function0;
import com.qualara.utilities.futures.impl.KeptPromiseImpl;
import com.qualara.utilities.futures.impl.PromiseImpl;

import java.util.concurrent.ExecutorService;

/**
 * A class similar to the Scala object
 *
 */
public class Futures {

	private ExecutorService ctx;

	private Futures( ExecutorService ctx ) {
		this.ctx = ctx;
	}
	
	public static Futures make( ExecutorService ctx ) { 
		return new Futures( ctx ); 
	}

	public <T> Promise<T> promise() { 
		return new PromiseImpl<T>(); 
	}

	/**
	 * Returns at once, and the future completes later on the executor; an Exception thrown by f
	 * fails the promise instead of completing it.
	 */
	public <T> Future<T> future( final Function0<T> f ) {
		final Promise<T> p = promise();
		ctx.submit( new Runnable() {
			@Override
			public void run() {
				try {
					T result = f.apply();
					p.success( result );
				}
				catch( Exception t ) { p.fail( t ); }
			}
		} );
		return p.future();
	}

	public <T> Promise<T> keptPromise( T value ) {
		return new KeptPromiseImpl<T>( value );
	}
}
