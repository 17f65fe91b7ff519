/*
 * Compile-only declaration (not packaged, see 014_selvovo/pom.xml) of the members of 009_selvovo's
 * TaskSchemaScopeForm that 014 calls; 009 is not in the build yet. Goes once 009 is.
 */
package com.selvovo.artifacts.bridge.ui;

import com.selvovo.commons.tasks.core.TaskSchemaScope;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TaskSchemaScopeForm {

	public static native TaskSchemaScopeForm create(TaskRepository taskRepository,
			AbstractRepositoryConnector connector, WizardPage page, IWizardContainer container) throws CoreException;

	public native Control createControl(Composite parent);

	public native void refreshControls();

	public native boolean isComplete();

	public native TaskSchemaScope getTaskSchemaScope();
}
