package com.qualara.utilities.functional;

/**
 * A function of no argument run for its effect alone.
 */
public interface Function0Unit {

	void apply();
}
