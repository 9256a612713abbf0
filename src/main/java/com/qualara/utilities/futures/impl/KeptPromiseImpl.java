package com.qualara.utilities.futures.impl;

import com.qualara.utilities.functional.Function1;
import com.qualara.utilities.functional.Tuple2;
import com.qualara.utilities.futures.Future;
import com.qualara.utilities.futures.Promise;

import java.util.NoSuchElementException;

/**
 * A Promise that has a kept outcome.
 * 
 * A Future representing this Promise's state will be transformed at the completion
 * of the Promise's methods.
 * 
 * If you are familiar with Scala, the Promise/Future is based on but is not a
 * direct implementation of the Scala Future/Promise.
 *
 */
public class KeptPromiseImpl<T> implements Promise<T> {

	private T value;
	
	/**
	 * The value is known, so every operation runs at once on the caller's thread.
	 */
	private Future<T> future = new Future<T>() {

		@Override
		public <B> Future<B> map( Function1<T, B> f ) {
			// An exception from f propagates to the caller instead of failing a future.
			Promise<B> p = new KeptPromiseImpl<B>( f.apply( value ) );
			return p.future();
		}

		@Override
		public <B> Future<B> flatMap( final Function1<T, Future<B>> f ) {
			return f.apply( value );
		}

		// Never failed, so there is nothing to recover from.
		@Override
		public Future<T> recover( final Function1<Throwable, T> f ) {
			return this;
		}

		@Override
		public boolean isCompleted() {
			return true;
		}

		// Never failed, so other is never used.
		@Override
		public Future<T> fallbackTo( final Future<T> other ) {
			return this;
		}

		// Completes when other completes.
		@Override
		public <U> Future<Tuple2<T, U>> zip( final Future<U> other ) {
			return other.map( new Function1<U, Tuple2<T, U>>() {
				@Override
				public Tuple2<T, U> apply( final U right ) {
					return new Tuple2<T, U>( value, right );
				}
			} );
		}

		// A false predicate yields a future failed with NoSuchElementException.
		@Override
		public Future<T> filter( final Function1<T, Boolean> f ) {
			Promise<T> p = new PromiseImpl<T>();
			if( f.apply( value ) ) {
				p.success( value );
			} else {
				p.fail( new NoSuchElementException() );
			}
			return p.future();
		}
	};

	public KeptPromiseImpl( T value ) {
		this.value = value;
	}

	@Override
	public Future<T> future() {
		return future;
	}

	/**
	 * The outcome is fixed at construction, so every completion attempt returns false.
	 */
	@Override
	public boolean success( T value ) {
		return false;
	}

	@Override
	public boolean fail( Throwable t ) {
		return false;
	}

	@Override
	public boolean isComitted() {
		return true;
	}

	@Override
	public boolean completeWith( Future<T> f ) {
		return false;
	}
}
