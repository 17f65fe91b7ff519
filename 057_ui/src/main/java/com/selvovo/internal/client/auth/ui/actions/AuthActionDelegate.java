/*
 * Authorization-gated action usable both as a JFace Action and as a workbench action delegate.
 * Plain run() passes this object in as the IAction, and runWithEvent drops the event, so each
 * entry point reaches the final run(IAction). That method calls runAuth with the given action only
 * when the subscription manager's isAuthorized check returns true. The lifecycle and selection
 * callbacks do nothing, so subclasses get no selection state from this class.
 */
package com.selvovo.internal.client.auth.ui.actions;

import com.selvovo.client.core.TasktopUtil;
import com.selvovo.internal.client.auth.core.AuthorizationCheckType;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;

/**
 * An action delegate that performs an auth check before actually executing
 * 
 */
public abstract class AuthActionDelegate extends Action implements IActionDelegate2 {

	public AuthActionDelegate() {
		this("");
	}

	public AuthActionDelegate(String text) {
		super(text);
	}

	public AuthActionDelegate(String text, int style) {
		super(text, style);
	}

	protected abstract void runAuth(IAction action);

	public void dispose() {
		// no op
	}

	public void init(IAction action) {
		// no op
	}

	public final void run() {
		run(this);
	}

	/**
	 * Implementation that obtains auth before calling {@link #runAuth(IAction)}
	 */
	public final void run(final IAction action) {
		if (ClientAuthPlugin.getDefault().getSubscriptionManager()
				.isAuthorized(AuthorizationCheckType.ASYNC_PERIODIC, true,
						TasktopUtil.shouldRequestCredentials(), null)) {
			runAuth(action);
		}
	}

	public final void runWithEvent(final IAction action, Event event) {
		run(action);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// no op
	}

}
