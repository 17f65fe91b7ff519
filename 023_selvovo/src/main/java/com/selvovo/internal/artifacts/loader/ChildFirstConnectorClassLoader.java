/*
 * Loads classes from its own URLs first and falls back to the parent, except for names under a
 * fixed list of package prefixes. It refuses those names, so they always come from the parent.
 * loadClass drives this: findClass rejects filtered names and the catch then asks the parent.
 * Resource lookup searches only this loader's own URLs.
 */
package com.selvovo.internal.artifacts.loader;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Classloader that supports both parent-first (for classes in filtered packages) and child-first (to avoid colliding
 * connector dependencies) loading.
 */
public class ChildFirstConnectorClassLoader extends URLClassLoader {

    /**
     * Matched with startsWith, so the trailing dot matters: "javax.net.Socket" does not match
     * "java.", which is why "javax." is listed separately.
     */
    private static final List<String> FILTERED_PACKAGE_NAME_PREFIXES = ImmutableList.of("java.",
            "javax.",
            "org.w3c.",
            "org.xml.",
            "org.apache.log4j.",
            "org.slf4j.",
            "com.selvovo.artifacts.",
            "com.selvovo.internal.artifacts.");

    static {
        // Registering as parallel capable makes getClassLoadingLock return a per-name lock instead
        // of the loader itself, so different class names can load concurrently.
        registerAsParallelCapable();
    }

    public ChildFirstConnectorClassLoader(URL[] urls, ClassLoader parent) {
        super(checkNotNull(urls), checkNotNull(parent));
    }

    @Override
    public void addURL(@Nullable URL url) {
        super.addURL(url);
    }

    @Override
    public Enumeration<URL> getResources(@Nullable String name) throws IOException {
        // The parent is not consulted, so only resources on this loader's own URLs are returned.
        return findResources(name);
    }

    @Override
    protected Class<?> loadClass(@Nullable String name, boolean resolve) throws ClassNotFoundException {
        checkNotNull(name);
        synchronized (getClassLoadingLock(name)) {
            Class<?> clazz = findLoadedClass(name);
            if (clazz == null) {
                try {
                    // Example: for "java.lang.String", findClass throws because of the "java."
                    // prefix and the parent supplies the class; for a class outside the filtered
                    // prefixes that exists in both places, this loader's copy wins.
                    clazz = findClass(name);
                } catch (ClassNotFoundException e) {
                    try {
                        clazz = checkNotNull(getParent()).loadClass(name);
                    } catch (ClassNotFoundException e2) {
                        // When the parent fails too, the caller gets the child's exception, not
                        // the parent's.
                        throw e;
                    }
                }
            }
            if (resolve) {
                resolveClass(clazz);
            }
            return clazz;
        }
    }

    @Override
    protected Class<?> findClass(@Nullable String name) throws ClassNotFoundException {
        String className = checkNotNull(name);
        if (isFilteredClassName(className)) {
            throw new ClassNotFoundException(className);
        }
        return findClassUnfiltered(className);
    }

    @VisibleForTesting
    Class<?> findClassUnfiltered(String className) throws ClassNotFoundException {
        return super.findClass(className);
    }

    protected boolean isFilteredClassName(String className) {
        for (String filteredPackageNamePrefix : FILTERED_PACKAGE_NAME_PREFIXES) {
            if (className.startsWith(filteredPackageNamePrefix)) {
                return true;
            }
        }
        return false;
    }
}
