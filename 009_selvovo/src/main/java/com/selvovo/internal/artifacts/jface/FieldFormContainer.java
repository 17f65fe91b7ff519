package com.selvovo.internal.artifacts.jface;

import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Lets a FieldForm run background work, update buttons and show messages without depending on a
 * wizard.
 */
public interface FieldFormContainer extends IRunnableContext {
	/**
	 * Ensure that the buttons for the container have the proper state for the container. You should call this if you make a changes to
	 * the model that changes the state of the buttons, such as requiring a field or disabling an optional field.
	 */
	void updateButtons();

	/**
	 * The type is a message type constant such as WizardPage.ERROR.
	 */
	void setMessage(String message, int type);

	/**
	 * Adapts a wizard: runnables and buttons go to the wizard container, and messages go to the
	 * page.
	 */
	static class WizardPageContainer implements FieldFormContainer {

		private final WizardPage page;
		private final IWizardContainer container;

		public WizardPageContainer(WizardPage page, IWizardContainer container) {
			this.page = Preconditions.checkNotNull(page);
			this.container = Preconditions.checkNotNull(container);
		}

		@Override
		public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException,
				InterruptedException {
			container.run(fork, cancelable, runnable);
		}

		@Override
		public void updateButtons() {
			container.updateButtons();
		}

		@Override
		public void setMessage(String message, int type) {
			page.setMessage(message, type);
		}
	}
}
