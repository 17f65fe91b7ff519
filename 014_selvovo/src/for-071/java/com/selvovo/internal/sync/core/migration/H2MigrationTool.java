/*
 * Compile-only declaration (not packaged, see 014_selvovo/pom.xml) of the members of 071_migration's H2MigrationTool
 * that 014 calls; 071 is not in the build yet. Goes once 071 is.
 */
package com.selvovo.internal.sync.core.migration;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;

import com.selvovo.internal.sync.core.persistence.PersistenceManager;

public class H2MigrationTool {

	public native void run(File dbPathFrom, File dbPathTo, PersistenceManager persistenceManager) throws CoreException;

	public native void restoreBackup(File dbPathFrom) throws IOException;
}
