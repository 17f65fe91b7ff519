/*
 * Base for JFace actions whose work runs only after an authorization check. The final run asks the
 * ClientAuthPlugin subscription manager, passing whether credentials should be requested, and
 * calls the subclass's runAuth only when the check returns true; otherwise nothing happens.
 */
package com.selvovo.internal.client.auth.ui.actions;

import com.selvovo.client.core.TasktopUtil;
import com.selvovo.internal.client.auth.core.AuthorizationCheckType;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;

import org.eclipse.jface.action.Action;

public abstract class AuthAction extends Action {

	public AuthAction() {
		this("");
	}

	public AuthAction(String text) {
		super(text);
	}

	public AuthAction(String text, int style) {
		super(text, style);
	}

	public final void run() {
		if (ClientAuthPlugin.getDefault().getSubscriptionManager()
				.isAuthorized(AuthorizationCheckType.ASYNC_PERIODIC, true,
						TasktopUtil.shouldRequestCredentials(), null)) {
			runAuth();
		}
	}

	/**
	 * Subclasses put their work here; it is reached only through the gated run.
	 */
	public abstract void runAuth();
}
