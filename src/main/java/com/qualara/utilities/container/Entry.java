package com.qualara.utilities.container;

import java.io.InputStream;

/**
 * A named entry of a container with its own attributes.
 */
public class Entry {

	private String name;
	private ContainerMetaData metaData;

	/**
	 * An entry with no attributes.
	 */
	public Entry(String name) {
		this(name, new ContainerMetaData());
	}

	public Entry(String name, ContainerMetaData metaData) {
		this.name = name;
		this.metaData = metaData;
	}

	public String getName() {
		return name;
	}

	public ContainerMetaData getMetaData() {
		return metaData;
	}

	/**
	 * An entry read from a container, whose data can be read.
	 */
	public static abstract class ReadEntry extends Entry {

		public ReadEntry(String name, ContainerMetaData metaData) {
			super(name, metaData);
		}

		public abstract InputStream getData();
	}
}
