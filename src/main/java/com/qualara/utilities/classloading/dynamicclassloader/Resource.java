package com.qualara.utilities.classloading.dynamicclassloader;

import java.net.URL;
import java.security.CodeSource;
import java.util.jar.Manifest;

/**
 * A resource found by a ResourceLoader, with its bytes and where it comes from.
 * 
 * 
 */
public interface Resource {

    String getName();

    CodeSource getCodeSource();

    URL getUrl();

    byte[] getRawData();

    /**
     * @return manifest of the jar holding the resource
     */
    Manifest getManifest();
}
