/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.editors.CommonTextSupport (not served): ties a text
 * viewer to a widget and gives it the workbench's undo, redo and select-all while it has the focus.
 */
package org.eclipse.mylyn.commons.workbench.editors;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;

public class CommonTextSupport {

	private static final String KEY_TEXT_VIEWER = "org.eclipse.mylyn.commons.textViewer"; //$NON-NLS-1$

	private final IHandlerService handlerService;

	public CommonTextSupport(IHandlerService handlerService) {
		this.handlerService = handlerService;
	}

	public static void setTextViewer(Widget widget, TextViewer viewer) {
		widget.setData(KEY_TEXT_VIEWER, viewer);
	}

	public static TextViewer getTextViewer(Widget widget) {
		return (TextViewer) widget.getData(KEY_TEXT_VIEWER);
	}

	/** While the viewer has the focus, undo/redo/select-all act on it (when a handler service is given). */
	public void install(final TextViewer viewer, boolean spellCheck) {
		// spellCheck is ignored in this stub, unlike Mylyn's CommonTextSupport, which sets up
		// spell checking on the viewer when it is true.
		if (handlerService == null) {
			return;
		}
		final IHandlerActivation[] activations = new IHandlerActivation[3];
		viewer.getTextWidget().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				activations[0] = activate(IWorkbenchCommandConstants.EDIT_UNDO, viewer, ITextOperationTarget.UNDO);
				activations[1] = activate(IWorkbenchCommandConstants.EDIT_REDO, viewer, ITextOperationTarget.REDO);
				activations[2] = activate(IWorkbenchCommandConstants.EDIT_SELECT_ALL, viewer,
						ITextOperationTarget.SELECT_ALL);
			}

			public void focusLost(FocusEvent e) {
				for (int i = 0; i < activations.length; i++) {
					if (activations[i] != null) {
						handlerService.deactivateHandler(activations[i]);
						activations[i] = null;
					}
				}
			}
		});
	}

	private IHandlerActivation activate(String commandId, final TextViewer viewer, final int operation) {
		return handlerService.activateHandler(commandId, new AbstractHandler() {
			public Object execute(ExecutionEvent event) {
				if (viewer.canDoOperation(operation)) {
					viewer.doOperation(operation);
				}
				return null;
			}
		});
	}
}
