package com.selvovo.artifacts.schema.constraint;

/**
 * The kind of a (file system) path.
 */
public enum PathType {
	/**
	 * A path constraint accepts exactly one of these kinds.
	 */
	FILE, DIRECTORY
}
