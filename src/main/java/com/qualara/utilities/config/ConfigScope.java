package com.qualara.utilities.config;

import java.util.Properties;

/**
 * Settings that override Config for the current thread and the threads it starts. Set them with
 * REF.set(props) and clear them with REF.remove().
 */
public class ConfigScope extends InheritableThreadLocal<Properties> {

	public static final ConfigScope REF = new ConfigScope();

	/**
	 * @return the override of the current scope, or null
	 */
	public Properties getValue() {
		return get();
	}
}
