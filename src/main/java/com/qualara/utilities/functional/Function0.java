package com.qualara.utilities.functional;

/**
 * A function of no argument that gives a value.
 *
 * @param <R> result type
 */
public interface Function0<R> {

	R apply();
}
