package com.selvovo.internal.sync.core.caster;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import org.eclipse.core.runtime.CoreException;

/**
 * To inform the sync engine that this caster cannot cast a field, but can ignore it.
 * 
 */
public class NonFatalCastingException extends SyncException {

	private static final long serialVersionUID = 1L;

	/**
	 * Both constructors use ERR_NONFATAL_GENERAL. The message parts are passed to SyncStatus as
	 * they are given.
	 */
	public NonFatalCastingException(String... message) {
		super(new SyncStatus(SyncStatusCode.ERR_NONFATAL_GENERAL, message));
	}

	public NonFatalCastingException(CoreException cause, String... message) {
		super(new SyncStatus(SyncStatusCode.ERR_NONFATAL_GENERAL, cause, message));
	}
}
