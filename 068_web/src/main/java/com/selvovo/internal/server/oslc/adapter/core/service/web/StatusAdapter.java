/*
 * Adapts an Eclipse IStatus to the adapter's Status type. It forwards the code and message, and
 * reports the IStatus plug-in id as the code origin.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web;

import com.selvovo.server.oslc.adapter.core.Status;

import org.eclipse.core.runtime.IStatus;

public class StatusAdapter implements Status {
	private IStatus delegate;

	public StatusAdapter(IStatus status) {
		delegate = status;
	}

	@Override
	public int getCode() {
		return delegate.getCode();
	}

	@Override
	public String getMessage() {
		return delegate.getMessage();
	}

	@Override
	public String getCodeOrigin() {
		return delegate.getPlugin();
	}

}
