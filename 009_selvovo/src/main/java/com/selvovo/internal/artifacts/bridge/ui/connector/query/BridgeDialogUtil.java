/*
 * Static helpers the query wizard pages use to report failures. A message is logged through the
 * workbench status manager, with the exception's message appended when there is one. It is then
 * shown as a wrapping label that replaces every child of a grid-layout composite. disposeChildren
 * is also used on its own to clear a page area before new controls are built.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.query;

import com.google.common.base.Preconditions;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.statushandlers.StatusManager;

public class BridgeDialogUtil {

	public static void disposeChildren(Composite composite) {
		Preconditions.checkNotNull(composite);
		for (Control control : composite.getChildren()) {
			control.dispose();
		}
	}

	public static void showErrorInlineAndLog(Composite parent, String errorMessage, @Nullable Throwable exception) {
		String message = log(errorMessage, exception);
		createErrorControl(parent, message);
		parent.layout();
	}

	/**
	 * @return the message that was logged
	 */
	public static String log(String errorMessage, @Nullable Throwable exception) {
		String message = errorMessage;
		// The exception text is added only when it is non-empty. For example, "Unable to create
		// query page" with a cause message "timeout" becomes "Unable to create query page
		// (timeout)". A null exception still produces a logged error status, just without a
		// throwable.
		if (exception != null && exception.getMessage() != null && !exception.getMessage().isEmpty()) {
			message = MessageFormat.format("{0} ({1})", errorMessage, exception.getMessage());
		}
		StatusManager.getManager().handle(new Status(IStatus.ERROR, "com.selvovo.artifacts.bridge.ui", message, exception),
				StatusManager.LOG);
		return message;
	}

	public static void createErrorControl(Composite composite, String message) {
		// Requires exactly GridLayout, not a subclass, because the label is given grid layout
		// data. The composite is cleared first, so the error label ends up as its only child.
		Preconditions.checkState(composite.getLayout().getClass() == GridLayout.class);
		BridgeDialogUtil.disposeChildren(composite);
		Label label = new Label(composite, SWT.WRAP);
		GridDataFactory.swtDefaults().grab(true, false).applyTo(label);
		label.setText(message);
	}

	private BridgeDialogUtil() {

	}
}
