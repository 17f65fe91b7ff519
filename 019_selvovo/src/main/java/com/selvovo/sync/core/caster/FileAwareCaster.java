package com.selvovo.sync.core.caster;

import java.io.File;

/**
 * FileAware casters can resolve relative paths against a given base directory.
 */
public interface FileAwareCaster {
	/**
	 * Sets the directory that relative file names in the caster's configuration are resolved
	 * against.
	 */
	public void setBaseDirectory(File baseDirectory);
}
