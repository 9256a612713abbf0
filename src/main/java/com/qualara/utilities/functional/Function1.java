package com.qualara.utilities.functional;

/**
 * A function of one argument.
 *
 * @param <A> argument type
 * @param <B> result type
 */
public interface Function1<A, B> {

	B apply(A arg);
}
