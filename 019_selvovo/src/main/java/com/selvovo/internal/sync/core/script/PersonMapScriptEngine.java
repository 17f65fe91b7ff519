/*
 * Wraps a script whose map function translates a person identity string. The constructor probes
 * map with Test in validation mode and rejects scripts that lack it.
 */
package com.selvovo.internal.sync.core.script;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import javax.script.ScriptException;

import org.eclipse.osgi.util.NLS;

public class PersonMapScriptEngine extends SyncScriptEngine {

	public static final String METHOD_MAP = "map";

	public PersonMapScriptEngine(String name, String language, String content) throws SyncException {
		super(name, language, content);
		try {
			validateInvocable(METHOD_MAP, "Test");
		} catch (NoSuchMethodException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					NLS.bind(Messages.SyncScriptEngine_MissingMethod, name, METHOD_MAP)));
		}
	}

	public String map(String sourceRepositoryUrl, String targetRepositoryUrl, String personIdentity)
			throws SyncException {
		Preconditions.checkNotNull(personIdentity);
		try {
			// The script result is cast to String. A SyncException raised inside the script is
			// rethrown unchanged, while other script failures are wrapped with the script name and
			// identity.
			return (String) getInvocable(false).invokeFunction(METHOD_MAP, personIdentity);
		} catch (ScriptException e) {
			throwUnwrappedSyncExceptionIfExists(e);
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
					Messages.PersonMapScriptEngine_ScriptFailed, new String[] { name, personIdentity, e.getMessage() })));
		} catch (Exception e) {
			// Other exceptions, such as a missing map function, become IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

}
