package com.qualara.utilities.classloading.dynamicclassloader;

import java.net.URL;
import java.util.List;

/**
 * Finds resources by name.
 * 
 * 
 */
public interface ResourceLoader {

    /**
     * @return URL of the first resource with the name, or null
     */
    URL getResource(String name);

    /**
     * @return URLs of every resource with the name
     */
    List<URL> getResources(String name);

    /**
     * @return the first resource with the name, or null
     */
    Resource loadResource(String name);

    /**
     * Lets go of what the loader holds.
     */
    void release();
}
