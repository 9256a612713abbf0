/*
 * Combines futures made through a Futures instance. sequence and foldLeft chain a series of
 * futures into one with flatMap and map. await blocks the caller until a future yields a value or
 * a failure. It hangs map and recover on the future, and whichever of them runs counts down a
 * latch that the calling thread waits on.
 */
package com.qualara.utilities.futures;

import com.qualara.utilities.functional.Function1;
import com.qualara.utilities.functional.Tuple2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FutureOps {

	private Futures futures;

	public FutureOps(Futures futures) {
		this.futures = futures;
	}

	public <T> Future<Iterable<T>> sequence( final Iterable<Future<T>> futureSeq ) {
		List<T> results = new ArrayList<T>();
		// Each step mutates and returns the same list, so the final list holds the values in input
		// order; with no futures the result is the empty list, already available.
		return foldLeft( futures.keptPromise(results).future(), futureSeq, new Function1<Tuple2<List<T>, T>, List<T>>() {
			@Override
			public List<T> apply(Tuple2<List<T>, T> arg) {
				arg._1().add( arg._2() );
				return arg._1();
			}
		} ).map( new Function1<List<T>, Iterable<T>>() {
			@Override
			public Iterable<T> apply(List<T> arg) { return arg; }
		} );
	}

	public <U, T> Future<U> foldLeft(
		Future<U> initial, 
		Iterable<Future<T>> futures, 
		final Function1<Tuple2<U, T>, U> combinator
	) {
		// Each pass nests the running accumulator inside the next future's flatMap; for futures f1
		// and f2, the combinator first sees (initial, v1) and then (that result, v2).
		for( Future<T> future : futures ) {
			final Future<U> finitial = initial;

			initial = future.flatMap( new Function1<T, Future<U>>() {
				@Override
				public Future<U> apply(final T t) {
					return finitial.map( new Function1<U, U>() {
						@Override
						public U apply(U u) {
							return combinator.apply( new Tuple2<U, T>( u, t ) );
						}
					} );
				}
			} );
		}
		return initial;
	}

	public <T> T await(
		Future<T> future, 
		long waitTime, 
		TimeUnit unit 
	) {
		final CountDownLatch latch = new CountDownLatch( 1 );
		final Capture<T> cap = new Capture<T>();
		try {
			future
				.map( new Function1<T, T>() {
					@Override
					public T apply(T arg) {
						cap.value = arg;
						latch.countDown();
						return arg;
					}
				} ).recover( new Function1<Throwable, T>() {
					@Override
					public T apply(Throwable arg) {
						cap.fail = arg;
						latch.countDown();
						return null;
					}
				} );
			// This exception and any interrupt of the wait are caught below and rethrown wrapped
			// in a RuntimeException.
			if( !latch.await( waitTime, unit ) ) {
				throw new IllegalStateException( "Timeout occurred" );
			}
		} catch( Exception e ) {
			throw new RuntimeException( e );
		}
		// Failures are rethrown on the caller's thread: runtime exceptions as they are, anything
		// else wrapped.
		if( cap.fail != null ) {
			if( cap.fail instanceof RuntimeException ) {
				throw (RuntimeException) cap.fail;
			}
			throw new RuntimeException( cap.fail );
		}
		return cap.value;
	}

	/**
	 * Filled by the completing thread before countDown, so the waiter reads the fields only after
	 * the latch has opened.
	 */
	private class Capture<T> {
		public T value;
		public Throwable fail;
	}

}
