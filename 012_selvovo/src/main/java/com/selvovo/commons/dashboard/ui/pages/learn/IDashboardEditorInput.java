/*
 * Editor input that also supplies a setup-page configurator and a form text string.
 */
package com.selvovo.commons.dashboard.ui.pages.learn;

import org.eclipse.ui.IEditorInput;

public interface IDashboardEditorInput extends IEditorInput {

	ITasktopSetupPageConfigurator getSetupPageConfiguration();

	String getFormText();
}
