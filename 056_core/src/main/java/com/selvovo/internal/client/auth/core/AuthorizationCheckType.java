package com.selvovo.internal.client.auth.core;

public enum AuthorizationCheckType {
	/**
	 * should be called when there is no ui and no ui is desired (e.g. idle, initialization)
	 */
	// checks whether a periodic check is needed, allow network, not force
	ASYNC_PERIODIC(false, true, false),

	/**
	 * should be called when there is a ui and ui is desired
	 */
	// do not check whether a periodic check is needed, allow network, and force
	SYNC_FORCE(true, true, true),

	// a special type - check whether in grace, don't allow network to check
	SYNC_NO_NETWORK(false, false, false) ;
	
	private final boolean shouldForce;
	private final boolean allowNetwork;
	private final boolean requiresUiThread;

	/**
	 * Arguments are taken in the order force, network, UI thread, so each constant's triple reads
	 * that way. SYNC_FORCE is the only constant that requires the UI thread.
	 */
	private AuthorizationCheckType(boolean shouldForce, boolean allowNetwork, boolean requiresUiThread) {
		this.shouldForce = shouldForce;
		this.allowNetwork = allowNetwork;
		this.requiresUiThread = requiresUiThread;
	}

	public boolean shouldForce() {
		return shouldForce;
	}

	public boolean allowNetwork() {
		return allowNetwork;
	}

	public boolean requiresUiThread() {
		return requiresUiThread;
	}
}
