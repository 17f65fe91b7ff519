/*
 * Compile-only declaration (not packaged, see 019_selvovo/pom.xml) of Mylyn's TaskRepositoryUtil, to be added to the
 * stand-in stubs/mylyn-tasks-ui: disableAddAutomatically(url) keeps the repository from being added back
 * automatically.
 */
package org.eclipse.mylyn.internal.tasks.ui;

public abstract class TaskRepositoryUtil {

	public static native void disableAddAutomatically(String repositoryUrl);
}
