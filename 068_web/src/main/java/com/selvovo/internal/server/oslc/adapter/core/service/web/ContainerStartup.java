package com.selvovo.internal.server.oslc.adapter.core.service.web;

import org.eclipse.ui.IStartup;

/**
 * Implements the early-startup hook with an empty callback, so no code runs at that point.
 */
public class ContainerStartup implements IStartup {
	@Override
	public void earlyStartup() {
		// nothing to do at early startup
	}
}
