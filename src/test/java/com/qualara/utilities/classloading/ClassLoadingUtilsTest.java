package com.qualara.utilities.classloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.utilities.classloading.dynamicclassloader.Resource;
import com.qualara.utilities.classloading.dynamicclassloader.loaders.folder.FolderLoader;
import com.qualara.utilities.classloading.exception.LoadingException;
import com.qualara.utilities.functional.Tuple2;
import com.qualara.utilities.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassLoadingUtilsTest {

	/** Under the working folder, so that a path relative to it does not start at the root. */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder(new File("target"));

	/** A jar whose manifest lists two classes in Test-Lists and that holds data/hello.txt. */
	private File jar(File folder, String name) throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().putValue("Test-Lists", "java.util.ArrayList , java.util.LinkedList");
		File file = new File(folder, name);
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file), mf);
		out.putNextEntry(new JarEntry("data/hello.txt"));
		out.write("hello".getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void makeInstanceAndClassOf() {
		ClassLoader cl = getClass().getClassLoader();
		assertEquals(ArrayList.class, ClassLoadingUtils.makeInstance(ArrayList.class).getClass());
		assertNull(ClassLoadingUtils.makeInstance(List.class));
		assertEquals(LinkedList.class, ClassLoadingUtils.makeInstance(List.class, "java.util.LinkedList").getClass());
		assertEquals(ArrayList.class, ClassLoadingUtils.makeInstance(List.class, cl, "java.util.ArrayList").getClass());
		assertNull(ClassLoadingUtils.makeInstance(List.class, cl, "java.lang.StringBuilder"));
		assertNull(ClassLoadingUtils.makeInstance(List.class, cl, "no.such.Type"));
		assertEquals(ArrayList.class, ClassLoadingUtils.classOf("java.util.ArrayList"));
		assertNull(ClassLoadingUtils.classOf("no.such.Type", cl));
		assertTrue(ClassLoadingUtils.getClassLocation(Test.class).startsWith("file:"));
		assertTrue(ClassLoadingUtils.getClassFile(Test.class).endsWith(".jar"));
	}

	@Test
	public void classesListedInManifests() throws Exception {
		URLClassLoader cl = new URLClassLoader(new URL[] { jar(tmp.getRoot(), "plugin.jar").toURI().toURL() }, null);
		assertEquals(Arrays.asList("java.util.ArrayList , java.util.LinkedList"), ClassLoadingUtils.getManifestAttribute("Test-Lists", cl));
		assertTrue(ClassLoadingUtils.getManifestAttribute("Missing-Attribute", cl).isEmpty());
		List<Class<?>> made = new ArrayList<Class<?>>();
		for (List<?> l : ClassLoadingUtils.loadClasses("Test-Lists", List.class, cl))
			made.add(l.getClass());
		assertEquals(Arrays.<Class<?>> asList(ArrayList.class, LinkedList.class), made);
		cl.close();
	}

	@Test
	public void childFirstGivesTheChildVersion() throws Exception {
		File src = tmp.newFolder("src", "com", "qualara", "utilities", "functional");
		FileWriter w = new FileWriter(new File(src, "Tuple2.java"));
		w.write("package com.qualara.utilities.functional; public class Tuple2 { public String toString() { return \"child\"; } }");
		w.close();
		File classes = tmp.newFolder("classes");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
				new File(src, "Tuple2.java").getPath()));
		ClassLoader parent = getClass().getClassLoader();
		ProtectionDomain pd = getClass().getProtectionDomain();
		String name = Tuple2.class.getName();

		Class<?> child = ClassLoadingUtils.getClassByChildFirst(name, parent, pd, classes.getPath());
		assertNotSame(Tuple2.class, child);
		assertEquals("child", child.newInstance().toString());
		assertSame(pd, child.getProtectionDomain());
		Class<?> defaultDomain = ClassLoadingUtils.getClassByChildFirst(name, parent, null, classes.getPath());
		assertEquals("child", defaultDomain.newInstance().toString());
		assertSame(IOUtils.class, ClassLoadingUtils.getClassByChildFirst(IOUtils.class.getName(), parent, pd, classes.getPath()));
		assertNull(ClassLoadingUtils.getClassByChildFirst("no.such.Type", parent, pd, classes.getPath()));
	}

	@Test
	public void childFirstFindsJarsBesideTheLibraryInAFolderWithASpace() throws Exception {
		File lib = new File(tmp.newFolder("my lib"), "utils.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(lib));
		out.putNextEntry(new JarEntry(ClassLoadingUtils.class.getName().replace('.', '/') + ".class"));
		out.write(IOUtils.toRawBytes(ClassLoadingUtils.class.getResourceAsStream("ClassLoadingUtils.class")));
		out.close();
		// The library's class comes from the jar, the rest from the build's classes and log4j.
		URLClassLoader cl = new URLClassLoader(new URL[] { lib.toURI().toURL(),
				ClassLoadingUtils.class.getProtectionDomain().getCodeSource().getLocation(),
				Logger.class.getProtectionDomain().getCodeSource().getLocation() }, null);
		Class<?> utils = cl.loadClass(ClassLoadingUtils.class.getName());
		Object child = utils.getMethod("getClassByChildFirst", String.class, ClassLoader.class, ProtectionDomain.class, String[].class)
				.invoke(null, utils.getName(), cl, null, new String[] { "utils.jar" });
		assertNotNull(child);
		assertNotSame(utils, child);
		cl.close();
	}

	@Test
	public void resourcesFromARelativeFolderOfJars() throws Exception {
		File folder = tmp.newFolder("plugins");
		jar(folder, "one.jar");
		jar(folder, "two.jar");
		String relative = folder.getPath();
		assertFalse(new File(relative).isAbsolute());
		FolderLoader loader = new FolderLoader(relative);
		assertEquals("hello", new String(IOUtils.toRawBytes(loader.getResource("data/hello.txt").openStream()), "UTF-8"));
		List<URL> all = loader.getResources("data/hello.txt");
		assertEquals(2, all.size());
		for (URL url : all)
			assertEquals("hello", new String(IOUtils.toRawBytes(url.openStream()), "UTF-8"));
		Resource r = loader.loadResource("data/hello.txt");
		assertEquals("data/hello.txt", r.getName());
		assertEquals("hello", new String(r.getRawData(), "UTF-8"));
		assertEquals("java.util.ArrayList , java.util.LinkedList", r.getManifest().getMainAttributes().getValue("Test-Lists"));
		assertTrue(all.contains(r.getUrl()));
		assertNull(loader.getResource("data/none.txt"));
		assertTrue(loader.getResources("data/none.txt").isEmpty());
		assertNull(loader.loadResource("data/none.txt"));
		assertNull(new FolderLoader(new File(folder, "missing").getPath()).getResource("data/hello.txt"));
		loader.release();
		assertNull(loader.getResource("data/hello.txt"));

		new FileWriter(new File(folder, "broken.jar")).append("not a jar").close();
		try {
			new FolderLoader(relative);
			fail();
		} catch (LoadingException e) {
		}
	}
}
