/*
 * Keeps one process-wide Properties table that loaders fill and typed getters read.
 * initFromFileSystem builds a file path from the config.folder.path and config.profile system
 * properties and passes the opened file to load(InputStream); load(Properties) merges another
 * table in, with later keys overwriting earlier ones. Every getter goes through getString, which
 * first checks a Properties value from ConfigScope.REF, then the shared table. The Long, Integer
 * and Boolean getters parse that trimmed text and return null, or the given default, when the key
 * is absent or the text does not parse.
 */
package com.qualara.utilities.config;

import com.qualara.utilities.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Config {

	private final static Logger log = Logger.getLogger(Config.class);
	
	/**
	 * Created once and never replaced; loads only add or overwrite keys, so no key is ever
	 * removed.
	 */
	private static Properties props;
	
	static {
		props = new Properties();
	}
	
	private Config() {
	}
	
	public static void initFromFileSystem() {
		final String path = System.getProperty("config.folder.path");
		final String profile = System.getProperty("config.profile");
		final String cFile;
		// With config.profile=dev the file is config-dev.properties; an unset or empty profile
		// selects config.properties.
		if (profile != null && !profile.isEmpty())
			cFile = "config-" + profile + ".properties";
		else
			cFile = "config.properties";
		final File f = new File(path + "/" + cFile);
		if (f.exists())
		{
			if (log.isEnabledFor(Level.DEBUG))
				log.debug("Using configuration profile: " + (profile == null ? "default" : profile));
			if (path != null) {
				try {
					// load closes the stream itself, whether or not reading succeeds.
					load(new FileInputStream(f));
				} catch (FileNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		else if (log.isEnabledFor(Level.WARN))
			log.warn("Config file not found: " + path + "/" + cFile);
	}
	
	public static void load(Properties props) {
		Config.props.putAll(props);
	}
	
	public static void load(InputStream source) {
		try {
			props.load(source);
		} catch (IOException e) {
			// A read failure is only logged, never rethrown, so the caller sees no error.
			if (!log.isEnabledFor(Level.ERROR))
				return;
			log.error("ERROR", e);
		} finally {
			IOUtils.close(source);
		}
	}
	
	public static String getString(String name) {
		// When the ConfigScope value is present and holds the key, it takes precedence over the
		// shared table, and its value is cleaned the same way.
		Properties override = ConfigScope.REF.getValue(); 
		if (override != null && override.containsKey(name)) {
			return override.getProperty(name).replaceAll("\\u00A0"," ").trim();
		}
		String property = props.getProperty(name);
		if (property != null)
			property = property.replaceAll("\\u00A0"," ").trim();
		return property;
	}
	
	public static String getString(String name, String defaultValue) {
		String value = getString(name);
		if (value == null)
			value = defaultValue;
		return value;
	}
	
	public static Long getLong(String name) {
		String value = getString(name);
		if (value != null)
			try {
				// Parses the already-trimmed text, so " 42 " yields 42; "4x" logs a warning and
				// yields null, which lets the defaulted overload substitute its default.
				return Long.valueOf(value);
			} catch (NumberFormatException e) {
				if (!log.isEnabledFor(Level.WARN))
					return null;
				log.warn(value, e);
			}
		return null;
	}
	
	public static Long getLong(String name, Long defaultValue) {
		Long value = getLong(name);
		if (value == null)
			value = defaultValue;
		return value;
	}

	public static Integer getInt(String name) {
		String value = getString(name);
		if (value != null)
			try {
				return Integer.valueOf(value);
			} catch (NumberFormatException e) {
				if (!log.isEnabledFor(Level.WARN))
					return null;
				log.warn(value, e);
			}
		return null;
	}
	
	public static Integer getInt(String name, Integer defaultValue) {
		Integer value = getInt(name);
		if (value == null)
			value = defaultValue;
		return value;
	}
	
	public static Boolean getBoolean(String name, Boolean defaultValue) {
		String value = getString(name);
		if (value == null)
			return defaultValue;
		// Only a case-insensitive "true" gives true; "yes" or "1" give false, not the default,
		// because the default applies only to a missing key.
		return value.equalsIgnoreCase("true");
	}
	
	public static Boolean getBoolean(String name) {
		String value = getString(name);
		if (value == null)
			return null;
		return value.equalsIgnoreCase("true");
	}

	public static String stringify() {
		StringBuilder sb = new StringBuilder();
		sb.append("\nConfiguration_properties {\n");
		// Keys are sorted so the dump is stable; only the shared table is listed, without any
		// ConfigScope values, and values appear untrimmed.
		Set<Object> list = new TreeSet<Object>(props.keySet());
		for (Object obj : list) {
			String s = obj.toString();
			sb.append("\t").append(s).append(" = ").append(props.getProperty(s)).append("\n");
		}
		sb.append("}\n");
		return sb.toString();
	}

}
