package com.qualara.utilities.futures;

import com.qualara.utilities.functional.Function1;
import com.qualara.utilities.functional.Tuple2;

/**
 * The read side of a Promise: a value, or a failure, that may not be there yet. Each operation
 * gives a new Future that completes once this one does.
 */
public interface Future<T> {

	<B> Future<B> map( Function1<T, B> f );

	<B> Future<B> flatMap( Function1<T, Future<B>> f );

	/**
	 * On failure, completes with f applied to the failure; a value passes through.
	 */
	Future<T> recover( Function1<Throwable, T> f );

	boolean isCompleted();

	/**
	 * On failure, completes as other does.
	 */
	Future<T> fallbackTo( Future<T> other );

	<U> Future<Tuple2<T, U>> zip( Future<U> other );

	/**
	 * Fails with NoSuchElementException when f gives false.
	 */
	Future<T> filter( Function1<T, Boolean> f );
}
