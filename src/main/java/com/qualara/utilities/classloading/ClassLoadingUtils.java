package com.qualara.utilities.classloading;

import com.qualara.utilities.classloading.exception.LoadingException;
import com.qualara.utilities.io.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Fancy toolkit for classloading
 * 
 * 
 */
public class ClassLoadingUtils {

    private static Logger log = Logger.getLogger(ClassLoadingUtils.class);

    /**
     * Create instance of the class represented by the class name and parent
     * class
     * 
     * @param clazz
     *            - parent class
     * @param className
     *            - class name
     * @return created instance
     */
    @SuppressWarnings("unchecked")
    public static <T> T makeInstance(Class<T> clazz, String className) {
        // Resolves through the calling thread's context class loader and, like the overload it
        // delegates to, yields null on any failure.
        return makeInstance(clazz, Thread.currentThread().getContextClassLoader(), className);
    }

    /**
     * Create instance of clazz
     * 
     * @param clazz
     * @return created instance
     */
    @SuppressWarnings("unchecked")
    public static <T> T makeInstance(Class<T> clazz) {
        try {
            // Needs an accessible no-argument constructor. Every Exception becomes null, while
            // Errors still propagate.
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get class by the name
     * 
     * @param name
     *            - class name
     * @return found class, if the class cannot be loaded then it returns null
     */
    @SuppressWarnings("unchecked")
    public static Class<?> classOf(String name) {
        try {
            // Relies on a context class loader being set for this thread.
            return Thread.currentThread().getContextClassLoader().loadClass(name);
        } catch (Exception e) {
            if (log.isEnabledFor(Level.DEBUG)) {
                log.debug("Cannot load class : " + name, e);
            }
            return null;
        }
    }

    /**
     * Get class by the name in the defined class loader
     * 
     * @param name
     *            - class name
     * @param cl
     *            class loader
     * @return found class, if the class cannot be loaded then it returns null
     */
    @SuppressWarnings("unchecked")
    public static Class<?> classOf(String name, ClassLoader cl) {
        try {
            return cl.loadClass(name);

        } catch (Exception e) {
            if (log.isEnabledFor(Level.DEBUG)) {
                log.debug("Cannot load class : " + name, e);
            }
            return null;
        }
    }

    /**
     * Create instance of the class by the class name in the specific class
     * loader
     * 
     * @param clazz
     *            - parent class
     * @param cl
     *            - class loader
     * @param className
     *            - class name
     * @return created instance
     */
    @SuppressWarnings("unchecked")
    public static <T> T makeInstance(Class<T> clazz, ClassLoader cl, String className) {
        try {
            // The instance is built before the type check, so the constructor runs even when the
            // result is then discarded as null.
            Object ref = cl.loadClass(className).newInstance();
            return clazz.isAssignableFrom(ref.getClass()) ? clazz.cast(ref) : null;
        } catch (Exception e) {
            if (log.isEnabledFor(Level.DEBUG)) {
                log.debug("Cannot create an instance of : " + className, e);
            }
        } catch (NoClassDefFoundError ncdfe) {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own handler to
            // also map to null.
            if (log.isEnabledFor(Level.DEBUG)) {
                log.debug("Cannot create an instance of : " + className, ncdfe);
            }
        }
        return null;
    }

    /**
     * Load all classes from the manifest for the specific property, where class
     * names are comma separated
     * 
     * @param manifestProperty
     *            - property
     * @param parent
     *            - target class
     * @param cl
     *            - class loader
     * @return created instances of the listed classes
     */
    public static <T> Iterable<T> loadClasses(String manifestProperty, Class<T> parent, ClassLoader cl) {

        List<T> classes = new ArrayList<T>();

        // One value per manifest on the loader's path that defines the attribute, in resource
        // order.
        Collection<String> attrs = getManifestAttribute(manifestProperty, cl);

        for (String entry : attrs) {
            // Splits on commas with any surrounding whitespace: "a.B , c.D" gives "a.B" and "c.D".
            // Names that fail to load or do not match parent are dropped silently.
            String[] classNames = entry.split("\\s*,\\s*");

            for (String name : classNames) {
                T obj = makeInstance(parent, cl, name.trim());
                if (obj != null) {
                    classes.add(obj);
                }
            }
        }
        return classes;
    }

    /** Manifest attribute cache */
    private static Map<URL, Map<String, String>> manifestAttributeCache = Collections.synchronizedMap(new HashMap<URL, Map<String, String>>());

    /**
     * Get attribute values for the provided class loader.
     * 
     * @param name
     *            - attribute name
     * @param cl
     *            - class loader
     * @return attribute value
     */
    public static Collection<String> getManifestAttribute(String name, ClassLoader cl) {
        List<String> attrs = new ArrayList<String>();

        InputStream in = null;
        try {
            Enumeration<URL> urls = cl.getResources("META-INF/MANIFEST.MF");

            // Attribute values are cached per manifest URL.
            while (urls.hasMoreElements()) {
                try {
                    URL url = urls.nextElement();

                    Map<String, String> attributeCache;

                    // containsKey is used instead of a null check on get, so a cached null,
                    // meaning the manifest lacks the attribute, still counts as a hit. The static
                    // cache's entries are never removed.
                    if (manifestAttributeCache.containsKey(url)) {
                        attributeCache = manifestAttributeCache.get(url);
                    } else {
                        attributeCache = Collections.synchronizedMap(new HashMap<String, String>());
                        manifestAttributeCache.put(url, attributeCache);
                    }

                    String attributeValue;
                    if (attributeCache.containsKey(name)) {
                        attributeValue = attributeCache.get(name);
                    } else {
                        in = url.openStream();
                        Manifest mf = new Manifest(in);
                        Attributes attributes = mf.getMainAttributes();
                        attributeValue = attributes.getValue(name);

                        attributeCache.put(name, attributeValue);
                    }

                    if (attributeValue != null) {
                        attrs.add(attributeValue);
                    }
                } catch (Exception e) {
                    // A failure on any one manifest aborts the whole lookup.
                    throw new LoadingException(e);
                } finally {
                    IOUtils.close(in);
                }
            }

        } catch (Exception e) {
            throw new LoadingException(e);
        }
        return attrs;
    }

    /**
     * Get code location (e.g. Jar location) for the provided class.
     * 
     * @param clazz
     *            - class
     * @return class URL in external form
     */
    public static String getClassLocation(Class<?> clazz) {
        if (clazz != null) {
            // Only classes whose code source carries a location are supported. The result is the
            // full URL, e.g. file:/opt/lib/utils.jar.
            return clazz.getProtectionDomain().getCodeSource().getLocation().toExternalForm();
        }
        return null;
    }

    /**
     * Get code file location (e.g. Jar location) for the provided class.
     * 
     * @param clazz
     *            - class
     * @return class URL's path
     */
    public static String getClassFile(Class<?> clazz) {
        if (clazz != null) {
            // getFile gives only the path part, e.g. /opt/lib/utils.jar, with percent escapes left
            // undecoded.
            return clazz.getProtectionDomain().getCodeSource().getLocation().getFile();
        }
        return null;
    }

    /**
     * Get class by the name in the child first class loader
     * 
     * @param name
     *            - class name
     * @param pClassLoader
     *            - parent class loader
     * @param pd
     *            - protection domain
     * @param jarNames
     *            - jar files with classes
     * @return found class, if the class cannot be loaded then it returns null
     */
    @SuppressWarnings("unchecked")
    public static Class<?> getClassByChildFirst(String name, ClassLoader pClassLoader, ProtectionDomain pd, String... jarNames) {
        ClassLoader classLoader = null;
        URL[] urls = toURLs(jarNames);
        if (urls.length > 0) {
            // A new loader is created on each call, and nothing here keeps or reuses it.
            classLoader = new ChildFirstClassLoader(urls, pClassLoader, pd);
        }
        // With no resolvable jar, the parent loader is used directly.
        if (classLoader == null) {
            classLoader = pClassLoader;
        }

        try {
            return classLoader.loadClass(name);
        } catch (Exception e) {
            // Logged at INFO, unlike classOf. Errors thrown while loading are not caught.
            if (log.isEnabledFor(Level.INFO)) {
                log.info("Cannot load the class:" + name, e);
            }
            return null;
        }
    }

    private static URL[] toURLs(String... jarNames) {
        List<URL> list = new ArrayList<URL>();

        // When this class comes from a jar, each name is resolved against that jar's directory and
        // only existing files are kept: /opt/lib/utils.jar with x.jar gives /opt/lib/x.jar.
        String path = getClassFile(ClassLoadingUtils.class);
        if ((path != null) && (path.endsWith(".jar"))) {
            // The URL's path keeps its escapes, such as %20 for a space, so it is decoded first.
            try {
                path = new URI(path).getPath();
            } catch (URISyntaxException e) {
            }
            int index = path.lastIndexOf("/");
            // Keeps the trailing slash. With no slash, lastIndexOf gives -1, the prefix becomes
            // empty, and names resolve against the working directory.
            index++;
            path = path.substring(0, index);
            for (String jarName : jarNames) {
                String filePath = path + jarName;
                File file = new File(filePath);
                if (file.exists()) {
                    // A file that cannot become a URL is skipped silently.
                    try {
                        list.add(file.toURI().toURL());
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            // Otherwise only the first name is used. A file is replaced by its parent directory,
            // so the URL names a folder rather than a jar.
            if ((jarNames != null) && (jarNames.length > 0)) {
                File f = new File(jarNames[0]);
                if (f.isFile()) {
                    f = f.getParentFile();
                }
                try {
                    list.add(f.toURI().toURL());
                } catch (Exception e) {
                }
            }
        }

        return list.toArray(new URL[0]);
    }
}
