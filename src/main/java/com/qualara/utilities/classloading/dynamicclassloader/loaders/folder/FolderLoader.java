package com.qualara.utilities.classloading.dynamicclassloader.loaders.folder;

import com.qualara.utilities.classloading.dynamicclassloader.Resource;
import com.qualara.utilities.classloading.dynamicclassloader.ResourceLoader;
import com.qualara.utilities.classloading.dynamicclassloader.loaders.impl.ResourceEntity;
import com.qualara.utilities.classloading.exception.LoadingException;
import com.qualara.utilities.io.IOUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Loads the resources from the folder
 * 
 * 
 */
public class FolderLoader implements ResourceLoader {

    private String folder;
    private List<JarFile> jars = new ArrayList<JarFile>();

    /**
     * Create instance of the loader
     * 
     * @param folder
     *            to look resources from
     */
    public FolderLoader(String folder) {
        this.folder = folder;
        init();
    }

    private void init() {
        // Only regular files directly in the folder whose names end in .jar, case-sensitively, are
        // opened. A missing folder leaves the loader empty, so lookups return null or an empty
        // list. The jars are opened by absolute path, so the URLs built from their names point at
        // them for a relative folder too.
        File f = new File(folder).getAbsoluteFile();
        if (f.exists()) {
            File[] childs = f.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathName) {
                    return pathName.isFile() && pathName.getName().endsWith(".jar");
                }
            });

            for (File file : childs) {
                try {
                    // Opened jars stay open until release() closes them.
                    jars.add(new JarFile(file));
                } catch (IOException e) {
                    // One unreadable jar aborts construction.
                    throw new LoadingException(e);
                }
            }
        }
    }

    /**
     * @return current folder
     */
    public String getFolder() {
        return folder;
    }

    @Override
    public URL getResource(String name) {
        try {
            // The first jar holding the entry wins. listFiles gives no ordering guarantee, so with
            // duplicate entries the chosen jar is unspecified.
            for (JarFile jar : jars) {
                JarEntry entry = jar.getJarEntry(name);
                if (entry != null) {
                    return new URL("jar:file:///" + jar.getName() + "!/" + name);
                }
            }
            return null;
        } catch (MalformedURLException e) {
            throw new LoadingException(e);
        }
    }

    @Override
    public List<URL> getResources(String name) {
        List<URL> resources = new ArrayList<URL>();

        try {
            for (JarFile jar : jars) {
                JarEntry entry = jar.getJarEntry(name);
                if (entry != null) {
                    resources.add(new URL("jar:file:///" + jar.getName() + "!/" + name));
                }
            }
            return resources;
        } catch (MalformedURLException e) {
            throw new LoadingException(e);
        }
    }

    @Override
    public Resource loadResource(String name) {
        for (JarFile jar : jars) {
            JarEntry entry = jar.getJarEntry(name);
            if (entry != null) {
                try {
                    URL url = new URL("jar:file:///" + jar.getName() + "!/" + name);
                    Manifest manifest = jar.getManifest();
                    // The entry is read fully before getCertificates is called on the next line,
                    // since JarEntry reports certificates only after its data has been read
                    // through.
                    byte[] raw = IOUtils.toRawBytes(jar.getInputStream(entry));
                    return new ResourceEntity(entry.getName(), new CodeSource(url, entry.getCertificates()), manifest, raw);
                } catch (Exception e) {
                    throw new LoadingException(e);
                }
            }
        }
        return null;
    }

    @Override
    public void release() {
        for (JarFile jar : jars) {
            IOUtils.close(jar);
        }
        jars.clear();
    }
}
