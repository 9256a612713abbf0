package com.qualara.utilities.control;

/**
 * Work whose progress, from 0 to 1, can be asked for at any time.
 */
public interface Progressable {

	float getProgress();
}
