package com.qualara.utilities.thread;

import java.util.concurrent.ThreadFactory;

/**
 * Makes threads that carry the given name.
 */
public class NamedThreadFactory implements ThreadFactory {

	private final String name;

	public NamedThreadFactory(String name) {
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, name);
	}
}
