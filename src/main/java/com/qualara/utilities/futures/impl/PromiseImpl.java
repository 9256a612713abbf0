package com.qualara.utilities.futures.impl;

import com.qualara.utilities.functional.Function0Unit;
import com.qualara.utilities.functional.Function1;
import com.qualara.utilities.functional.Tuple2;
import com.qualara.utilities.futures.Future;
import com.qualara.utilities.futures.Promise;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A lock free implementation of a Promise.
 * 
 * If you are familiar with Scala, the Promise/Future is based on but is not a
 * direct implementation of the Scala Future/Promise.
 *
 */
public class PromiseImpl<T> implements Promise<T> {

	/**
	 * Queued work run once the promise completes.
	 */
	private interface CallbackFunc extends Function0Unit {
	}

	/**
	 * Sentinels compared by identity. atomic holds callback while pending, then completionValue or
	 * failure.
	 */
	private static class State<T> {
		T value;
		String name;

		public State( T value, String name ) {
			this.value = value;
			this.name = name;
		}

		@Override
		public String toString() {
			return name + "-" + value;
		}

	}

	private volatile State<T> completionValue = new State<T>( null, "VALUE" );
	private volatile State<Throwable> failure = new State<Throwable>( null, "FAIL" );
	private volatile State<ConcurrentLinkedQueue<CallbackFunc>> callback = new State<ConcurrentLinkedQueue<CallbackFunc>>(
		new ConcurrentLinkedQueue<CallbackFunc>(), "CALLBACK" );

	/**
	 * Claimed by the first success or fail, before it stores its outcome, so later ones return
	 * false and leave the outcome as it is.
	 */
	private AtomicBoolean claimed = new AtomicBoolean();

	/**
	 * Moves away from callback once the claiming success or fail has stored its outcome.
	 */
	private AtomicReference<State<?>> atomic = new AtomicReference<State<?>>(
		callback );

	private Future<T> future = new Future<T>() {

		@Override
		public <B> Future<B> map( final Function1<T, B> f ) {

			final Promise<B> promise = new PromiseImpl<B>();
			// Register first, then check. compareAndSet(callback, callback) succeeds only while
			// still pending. If it fails, completion may have passed over the queue before this
			// callback was added, so f runs here instead. The derived promise keeps whichever
			// completion arrives first.
			callback.value.add( new CallbackFunc() {
				@Override
				public void apply() {
					State<?> v = atomic.get();
					if( v == failure ) {
						promise.fail( failure.value );
					} else {
						try {
							promise.success( f.apply( (T) v.value ) );
						}
						catch( Throwable t ) { promise.fail( t ); }
					}
				}
			} );

			/*
			 * Did the previous write wins against our write? Then mimic the
			 * map/foreach semantics and execute in the context of the future
			 */
			if( !atomic.compareAndSet( callback, callback ) ) {
				State<?> v = atomic.get();
				if( v == completionValue ) {
					try {
						promise.success( f.apply( (T) v.value ) );
					}
					catch( Throwable t ) { promise.fail( t ); }
				} else {
					promise.fail( failure.value );
				}
			}

			return promise.future();
		}

		@Override
		public <B> Future<B> flatMap( final Function1<T, Future<B>> f ) {

			final Promise<B> promise = new PromiseImpl<B>();
			// Unlike map, the completed path below hands back f's future directly instead of the
			// new promise.
			callback.value.add( new CallbackFunc() {
				@Override
				public void apply() {
					State<?> v = atomic.get();
					if( v == failure ) { promise.fail( failure.value ); }
					else {
						try {
							promise.completeWith( f.apply( (T) v.value ) );
						}
						catch( Throwable t ) { promise.fail( t ); }
					}
				}
			} );

			/*
			 * Did the previous write wins against our write? Then mimic the
			 * map/foreach semantics and execute in the context of the future
			 */
			if( !atomic.compareAndSet( callback, callback ) ) {
				State<?> v = atomic.get();
				if( v == completionValue ) {
					try {
						return f.apply( (T) v.value );
					}
					catch( Throwable t ) { promise.fail( t ); }
				} else promise.fail( failure.value );
			}

			return promise.future();
		}

		@Override
		public Future<T> recover( final Function1<Throwable, T> f ) {

			final Promise<T> promise = new PromiseImpl<T>();
			// On success the value passes through untouched; f only sees the failure.
			callback.value.add( new CallbackFunc() {
				@Override
				public void apply() {
					State<?> v = atomic.get();
					if( v == failure ) {
						try {
							promise.success( f.apply( failure.value ) );
						}
						catch( Throwable t ) { promise.fail( t ); }
					} else {
						promise.success( (T) v.value );
					}
				}
			} );

			/*
			 * Did the previous write wins against our write? Then mimic the
			 * map/foreach semantics and execute in the context of the future
			 */
			if( !atomic.compareAndSet( callback, callback ) ) {
				State<?> v = atomic.get();
				if( v == completionValue ) promise.success( (T) v.value );
				else {
					try {
						promise.success( f.apply( failure.value ) );
					}
					catch( Throwable t ) { promise.fail( t ); }
				}
			}

			return promise.future();
		}

		@Override
		public boolean isCompleted() {
			// True once atomic has left the pending state.
			return PromiseImpl.this.isComitted();
		}

		@Override
		public Future<T> fallbackTo( final Future<T> other ) {
			final Promise<T> promise = new PromiseImpl<T>();
			// On success, forwards the value. On failure, completes with other.
			this.map( new Function1<T, T>() {
				@Override
				public T apply( T arg ) {
					promise.success( arg );
					return arg;
				}
			} ).recover( new Function1<Throwable, T>() {
				@Override
				public T apply( Throwable arg ) {
					promise.completeWith( other );
					return null;
				}
			} );
			return promise.future();
		}

		@Override
		public <U> Future<Tuple2<T, U>> zip( final Future<U> other ) {
			return this.flatMap( new Function1<T, Future<Tuple2<T, U>>>() {
				@Override
				public Future<Tuple2<T, U>> apply( final T left ) {
					return other.map( new Function1<U, Tuple2<T, U>>() {
						@Override
						public Tuple2<T, U> apply( final U right ) {
							return new Tuple2<T, U>( left, right );
						}
					} );
				}
			} );
		}

		@Override
		public Future<T> filter( final Function1<T, Boolean> f ) {
			// flatMap passes on a failure of this future or of f.
			return this.flatMap( new Function1<T, Future<T>>() {
				@Override
				public Future<T> apply( T arg ) {
					final Promise<T> promise = new PromiseImpl<T>();
					if( f.apply( arg ) ) {
						promise.success( arg );
					} else {
						promise.fail( new NoSuchElementException() );
					}
					return promise.future();
				}
			} );
		}
	};

	@Override
	public Future<T> future() {
		return future;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean success( T value ) {
		// The value is stored before the compare-and-set so that callbacks reading it through
		// atomic see it. Callbacks run synchronously on the completing thread.
		if( !claimed.compareAndSet( false, true ) ) return false;
		completionValue.value = value;
		if( atomic.compareAndSet( callback, completionValue ) ) {
			for( CallbackFunc c : callback.value ) {
				c.apply();
			}
			return true;
		}
		return false;
	}

	/*
	 * Failure happens when an error occurred, it is best to return immediately.
	 * Operations that are dependant on the success value to be present will not
	 * execute. If they participate in recovery during the flatMap folds then
	 * the recovery will take place during any of the map operations that
	 * follows.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean fail( Throwable t ) {
		// Stored before the compare-and-set for the same reason as in success.
		if( !claimed.compareAndSet( false, true ) ) return false;
		failure.value = t;
		if( atomic.compareAndSet( callback, failure ) ) {
			for( CallbackFunc c : callback.value ) {
				c.apply();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isComitted() {
		return atomic.get() != callback;
	}

	@Override
	public boolean completeWith( Future<T> f ) {
		// The value or the failure of f is passed on. Always returns true.
		f.map( new Function1<T, Boolean>() {
			@Override
			public Boolean apply( T arg ) {
				return success( arg );
			}
		} ).recover( new Function1<Throwable, Boolean>() {
			@Override
			public Boolean apply( Throwable arg ) {
				return fail( arg );
			}
		} );
		return true;
	}

}
