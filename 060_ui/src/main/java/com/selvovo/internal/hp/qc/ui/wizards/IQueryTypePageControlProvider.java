package com.selvovo.internal.hp.qc.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Composite;

public interface IQueryTypePageControlProvider {
	public IQueryTypePageControlProvider.IQueryTypePageControl createControl(WizardPage page,TaskRepository taskRepository);
	
	/**
	 * Free-floating control that can be used directly in a WizardPage
	 */
	public interface IQueryTypePageControl {
		
		/**
		 * Builds this control's widgets under the given parent, which the calling wizard page
		 * supplies.
		 */
		public void createControl(Composite parent);
	}
}
