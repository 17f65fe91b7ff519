/*
 * Finds the class-path folder that holds a given class by locating that class's own .class
 * resource. It then walks the folder tree, loads every .class file through the chosen class loader
 * and passes each class to a ClassVisitor until the visitor returns false. Only file: URLs are
 * handled; any other protocol, such as a jar, raises IllegalStateException.
 */
package com.selvovo.server.core.extension;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Helper to traverse all classes in the class path folder that contains a given class.
 */
public class ClassLoaderIntrospector {
	private static final String DOT_CLASS = ".class"; //$NON-NLS-1$
	private final Class<?> clazz;
	private final ClassLoader classLoader;

	public ClassLoaderIntrospector(Class<?> clazz) {
		this(clazz, clazz.getClassLoader());
	}

	public ClassLoaderIntrospector(Class<?> clazz, ClassLoader classLoader) {
		this.clazz = clazz;
		this.classLoader = classLoader;
	}

	public void accept(ClassVisitor visitor) {
		// e.g. com.a.B becomes com/a/B.class.
		String resourceName = clazz.getName().replace('.', '/') + DOT_CLASS;
		URL resource = classLoader.getResource(resourceName);
		if (resource.getProtocol().equals("file")) { //$NON-NLS-1$
			String decoded;
			try {
				// Decodes URL escapes such as %20 so the path matches the file system.
				decoded = URLDecoder.decode(resource.getFile(), "UTF-8"); //$NON-NLS-1$
			} catch (UnsupportedEncodingException ex) {
				throw new IllegalStateException(ex);
			}

			if (!decoded.endsWith(resourceName)) {
				throw new IllegalStateException(decoded);
			}
			// e.g. /w/classes/com/a/B.class minus com/a/B.class leaves /w/classes/ as the root.
			String classPathRoot = decoded.substring(0, decoded.length() - resourceName.length());

			File root = new File(classPathRoot);
			accept(root, root, visitor);
		} else {
			throw new IllegalStateException(resource.getProtocol() + " not implemented");
		}
	}

	/**
	 * Returns false once the visitor asks to stop, so every level of the recursion stops too. A
	 * folder whose listing is null counts as finished.
	 */
	private boolean accept(File root, File folder, ClassVisitor visitor) {
		File[] files = folder.listFiles();
		if (files == null) {
			return true;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (!accept(root, file, visitor)) {
					return false;
				}
			} else {
				String name = file.getName();
				if (name.endsWith(DOT_CLASS)) {

					String rootPath = root.getPath();
					String filePath = file.getPath();

					// Drops the root path plus one separator and the .class suffix, so
					// /w/classes/com/a/B.class gives com/a/B.
					String fullyQualifiedName = filePath.substring(rootPath.length() + 1, filePath.length()
							- DOT_CLASS.length());
					// Both slash and backslash become dots, so Windows paths convert as well.
					fullyQualifiedName = fullyQualifiedName.replaceAll("/|\\\\", "."); //$NON-NLS-1$ //$NON-NLS-2$
					try {
						// Passing true runs each class's static initializers. Load failures are
						// printed and the walk goes on.
						Class<?> clazz = Class.forName(fullyQualifiedName, true, classLoader);
						if (!visitor.accept(clazz)) {
							return false;
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (NoClassDefFoundError e) {
						e.printStackTrace();
					}
				}
			}
		}
		return true;
	}
}
