/*
 * Shows subscription expiry and license messages on an authentication editor page, and mirrors
 * warnings and errors onto its shared dashboard editor. The constructor registers this object with
 * the subscription manager and dispose unregisters it. setEditor must be called before
 * updateExpiryMessage. Each validation change is handled on the display thread, where old messages
 * are cleared and the message is computed again.
 */
package com.selvovo.internal.client.auth.ui;

import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.dashboard.ui.editor.SharedDashboardEditor;
import com.selvovo.commons.tasks.ui.util.TasktopUrlUiUtil;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.IValidationStateListener;
import com.selvovo.internal.client.auth.core.SubscriptionConstants;
import com.selvovo.internal.client.auth.core.SubscriptionManager;
import com.selvovo.internal.commons.dashboard.ui.editor.ITasktopAuthenticationEditorPage;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

public class TasktopAuthenticationHandler implements IValidationStateListener {

	private ITasktopAuthenticationEditorPage editor;

	/**
	 * The field initializer runs during construction, so ClientAuthPlugin.getDefault() must be
	 * non-null when a handler is created.
	 */
	private final SubscriptionManager subscriptionManager = ClientAuthPlugin.getDefault().getSubscriptionManager();

	public TasktopAuthenticationHandler() {
		subscriptionManager.addValidationStateListener(this);
	}

	public void setEditor(ITasktopAuthenticationEditorPage editor) {
		this.editor = editor;
	}

	public void dispose() {
		subscriptionManager.removeValidationStateListener(this);
	}

	public void updateExpiryMessage() {
		assert editor != null;

		// Enterprise builds show only an error for an invalid license, with no link, and skip the
		// expiry logic.
		if (TasktopCustomizationUtil.isEnterpriseTasktop()) {
			if (!subscriptionManager.hasValidLicense()) {
				setEditorMessage(subscriptionManager.getSubscriptionValidationMessage(), IMessageProvider.ERROR, null);
			}

			return; // Nothing else to do for Enterprise Tasktop
		}

		String message = subscriptionManager.getSubscriptionValidationMessage();
		// && binds tighter than ||. The message shows if it is non-null and the subscription is
		// expired, expiring soon, or lacks a valid license. Enterprise builds have already
		// returned here.
		if (message != null
				&& (subscriptionManager.isExpired() || subscriptionManager.isExpiringSoon()
						&& !TasktopCustomizationUtil.isEnterpriseTasktop() || !subscriptionManager.hasValidLicense())) {
			message = StringUtils.capitalize(message);
			setEditorMessage(message,
					subscriptionManager.isExpired() ? IMessageProvider.ERROR : IMessageProvider.WARNING,
					new HyperlinkAdapter() {
						@Override
						public void linkActivated(HyperlinkEvent e) {
							// If the expiry lookup throws, numDays stays 0, so the link opens the
							// purchase page.
							double numDays = 0;
							try {
								numDays = subscriptionManager.getNumDaysUntilExpiry();
							} catch (Exception x) {
								TasktopStatusHandler
										.log(new Status(IStatus.WARNING, ClientAuthUiPlugin.PLUGIN_ID, x.getMessage(), x));
							}
							// For example, a valid PURCHASE subscription with 40 days left shows
							// the thank-you dialog. With 20 days left, the link goes to the
							// purchase page instead.
							if (numDays > 32 && subscriptionManager.hasValidLicense()
									&& subscriptionManager.getSubscriptionTypeString()
											.equalsIgnoreCase(SubscriptionConstants.SubscriptionType.PURCHASE.name())) {
								editor.clearMessages();
								MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Tasktop",
										"Thank you for purchasing Tasktop.");
							} else {
								TasktopUrlUiUtil.openRedirectUrl("purchase");
							}
						}
					});
		}

	}

	private void setEditorMessage(String message, int severity, HyperlinkAdapter hyperlinkAdapter) {
		editor.setMessage(message, severity, hyperlinkAdapter);

		// Also show warnings and errors on the shared dashboard editor
		if (editor.getSharedEditor() != null) {
			// Only warnings and errors are mirrored. Information or plain messages stay on this
			// page alone.
			if (severity == IMessageProvider.WARNING || severity == IMessageProvider.ERROR || severity == -1
					&& (severity == IMessageProvider.ERROR || severity == IMessageProvider.WARNING)) {
				// The message is mirrored only when the shared editor is a SharedDashboardEditor.
				if ((Object) editor.getSharedEditor() instanceof SharedDashboardEditor) {
					((SharedDashboardEditor) (Object) editor.getSharedEditor()).setMessage(message, severity, hyperlinkAdapter);
				}
			}
		}

	}

	@Override
	public void validationStateChanged() {
		// The update is deferred to the display thread, where editor messages are changed.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				// A notification can arrive before setEditor, and in that case it is ignored.
				if (editor != null) {
					editor.clearMessages();
					updateExpiryMessage();
				}
			}
		});
	}
}
