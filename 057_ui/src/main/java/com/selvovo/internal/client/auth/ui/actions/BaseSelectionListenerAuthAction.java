/*
 * Selection-tracking workbench action with the same authorization gate. The final run calls
 * runAuth only when the subscription manager's isAuthorized check succeeds, and otherwise does
 * nothing.
 */
package com.selvovo.internal.client.auth.ui.actions;

import com.selvovo.client.core.TasktopUtil;
import com.selvovo.internal.client.auth.core.AuthorizationCheckType;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;

import org.eclipse.ui.actions.BaseSelectionListenerAction;

public abstract class BaseSelectionListenerAuthAction extends BaseSelectionListenerAction {

	protected BaseSelectionListenerAuthAction(String text) {
		super(text);
	}

	public final void run() {
		if (ClientAuthPlugin.getDefault().getSubscriptionManager()
				.isAuthorized(AuthorizationCheckType.ASYNC_PERIODIC, true,
						TasktopUtil.shouldRequestCredentials(), null)) {
			runAuth();
		}
	}

	/**
	 * Subclasses put their work here; it runs only after a successful check.
	 */
	public abstract void runAuth();

}
