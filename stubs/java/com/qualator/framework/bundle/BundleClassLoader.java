// Stand-in for the maker's plugin framework: a bundle's class loader, finding native libraries in the bundle's lib dir.
package com.qualator.framework.bundle;

import java.io.File;

public class BundleClassLoader extends ClassLoader {

    private final File libDir;

    public BundleClassLoader(ClassLoader parent, File libDir) {
        super(parent);
        this.libDir = libDir;
    }

    @Override
    public String findLibrary(String name) {
        File lib = new File(libDir, System.mapLibraryName(name));
        return lib.exists() ? lib.getAbsolutePath() : null;
    }
}
