package com.qualara.utilities.classloading.dynamicclassloader.loaders.impl;

import com.qualara.utilities.classloading.dynamicclassloader.Resource;

import java.net.URL;
import java.security.CodeSource;
import java.util.jar.Manifest;

/**
 * Resource representation in terms of the dynamic class loader
 * 
 * 
 */
public class ResourceEntity implements Resource {

    private String name;
    private CodeSource codeSource;
    private byte[] rawData;
    private Manifest manifest;

    /**
     * Create instance of the ResourceEntity
     * 
     * @param name
     *            - resource name
     */
    public ResourceEntity(String name) {
        // Leaves codeSource null, so getUrl cannot be used on such instances.
        this.name = name;
    }

    /**
     * Create instance of the ResourceEntity
     * 
     * @param name
     *            - resource name
     * @param codeSource
     *            of the resource
     * @param manifest
     *            of the jar containing the resource
     * @param rawData
     *            array
     */
    public ResourceEntity(String name, CodeSource codeSource, Manifest manifest, byte[] rawData) {
        this.name = name;
        this.codeSource = codeSource;
        this.manifest = manifest;
        this.rawData = rawData;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CodeSource getCodeSource() {
        return codeSource;
    }

    @Override
    public URL getUrl() {
        return codeSource.getLocation();
    }

    @Override
    public byte[] getRawData() {
        // Returns the stored array itself, so changes made by the caller are visible here.
        return rawData;
    }

    @Override
    public int hashCode() {
        // Identity is the name alone, so same-named entries from different jars or code sources
        // are equal.
        return name != null ? name.hashCode() : -1;
    }

    @Override
    public boolean equals(Object obj) {
        return name != null && obj instanceof ResourceEntity ? name.equals(((ResourceEntity) obj).name) : false;
    }

    @Override
    public String toString() {
        // rawData prints as an array reference, not its contents.
        return new StringBuffer().append(ResourceEntity.class).append(": name = ").append(name).append(": CodeSource = ")
                .append(codeSource).append('\n').append("RawData = ").append(rawData).toString();
    }

    @Override
    public Manifest getManifest() {
        return manifest;
    }

}
