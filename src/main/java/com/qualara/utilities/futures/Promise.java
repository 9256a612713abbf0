package com.qualara.utilities.futures;

/**
 * The write side of a Future. The first completion wins; later ones return false.
 */
public interface Promise<T> {

	Future<T> future();

	boolean success( T value );

	boolean fail( Throwable t );

	boolean isComitted();

	/**
	 * Completes this promise as f completes.
	 */
	boolean completeWith( Future<T> f );
}
