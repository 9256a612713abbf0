package com.qualara.utilities.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clear() {
		System.clearProperty("config.folder.path");
		System.clearProperty("config.profile");
		ConfigScope.REF.remove();
	}

	@Test
	public void profileFileIsReadAndScopeOverrides() throws Exception {
		File folder = tmp.getRoot();
		FileOutputStream out = new FileOutputStream(new File(folder, "config-test.properties"));
		out.write("cfg.name=\\u00A0 value \ncfg.num= 12\ncfg.bad=1x\ncfg.flag=TRUE\n".getBytes("ISO-8859-1"));
		out.close();
		System.setProperty("config.folder.path", folder.getPath());
		System.setProperty("config.profile", "test");
		Config.initFromFileSystem();

		assertEquals("value", Config.getString("cfg.name"));
		assertEquals("none", Config.getString("cfg.missing", "none"));
		assertEquals(Long.valueOf(12), Config.getLong("cfg.num"));
		assertNull(Config.getInt("cfg.bad"));
		assertEquals(Integer.valueOf(7), Config.getInt("cfg.bad", 7));
		assertTrue(Config.getBoolean("cfg.flag"));
		String s = Config.stringify();
		assertTrue(s.indexOf("cfg.bad") < s.indexOf("cfg.flag") && s.indexOf("cfg.flag") < s.indexOf("cfg.name"));

		Properties override = new Properties();
		override.setProperty("cfg.name", " scoped ");
		ConfigScope.REF.set(override);
		assertEquals("scoped", Config.getString("cfg.name"));
		assertEquals(Long.valueOf(12), Config.getLong("cfg.num"));
	}
}
