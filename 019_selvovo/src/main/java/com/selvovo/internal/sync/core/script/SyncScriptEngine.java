/*
 * Base for sync scripts run through the javax.script API. Each call to getInvocable looks up an
 * engine by language and fills its engine scope with the isValidating flag, subclass bindings and
 * per-call bindings. It then evaluates the whole script text so a named function can be invoked.
 * Subclass constructors call validateInvocable to probe their required function, while setup and
 * teardown functions are optional. Script failures become SyncException, except that a
 * SyncException thrown inside a Groovy script is rethrown unchanged.
 */
package com.selvovo.internal.sync.core.script;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.sync.core.util.ScriptUtil;

import java.util.Map;

import javax.script.Bindings;
import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.codehaus.groovy.runtime.InvokerInvocationException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;

/**
 * Abstract base class responsible for helping the Sync Framework handle script engine interaction with the Java
 * ScriptEngine framework.
 */
public abstract class SyncScriptEngine {

	public static final String METHOD_SETUP = "setup";
	public static final String METHOD_TEARDOWN = "teardown";
	public static final String BINDING_VALIDATING = "isValidating";
	public static final String BINDING_SOURCE_ATTRIBUTE = "sourceAttribute";
	public static final String BINDING_TARGET_ATTRIBUTE = "targetAttribute";

	protected final String name;
	protected final String language;
	protected final String content;

	public SyncScriptEngine(String name, String language, String content) throws SyncException {
		this.name = Preconditions.checkNotNull(name);
		this.language = Preconditions.checkNotNull(language);
		this.content = Preconditions.checkNotNull(content).intern();
	}

	public String getScriptName() {
		return name;
	}

	/**
	 * Invokes the optional setup function with no arguments. It shares this instance's lock with
	 * teardownScript.
	 */
	public synchronized void setupScript() throws SyncException {
		try {
			Invocable invocable = getInvocable(false);
			invocable.invokeFunction(METHOD_SETUP);
		} catch (NoSuchMethodException e) {
			// This is ok!
		} catch (ScriptException e) {
			throwUnwrappedSyncExceptionIfExists(e);
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					NLS.bind(Messages.SyncScriptEngine_SetupFailed, name, e.getMessage())));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Mirrors setupScript for the optional teardown function, using its own failure message.
	 */
	public synchronized void teardownScript() throws SyncException {
		try {
			getInvocable(false).invokeFunction(METHOD_TEARDOWN);
		} catch (NoSuchMethodException e) {
			// This is ok!
		} catch (ScriptException e) {
			throwUnwrappedSyncExceptionIfExists(e);
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					NLS.bind(Messages.SyncScriptEngine_TeardownFailed, name, e.getMessage())));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected Invocable getInvocable(boolean isValidating) throws SyncException, NoSuchMethodException {
		return getInvocable(isValidating, Optional.<Map<String, Object>> absent());
	}

	/**
	 * Bindings are applied in the order isValidating, additional, runtime, so a later source
	 * overwrites an earlier one on the same key. Binding happens before evaluation, so top-level
	 * script code already sees these values.
	 */
	protected Invocable getInvocable(boolean isValidating, Optional<Map<String, Object>> runtimeBindings)
			throws SyncException, NoSuchMethodException {
		ScriptEngine scriptEngine = null;
		try {
			scriptEngine = ScriptUtil.getScriptEngineByName(language);
		} catch (CoreException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, e.getMessage()));
		}
		try {
			// Add the isValidating variable to the engine's scope
			Bindings engineScope = scriptEngine.getBindings(ScriptContext.ENGINE_SCOPE);
			engineScope.put(BINDING_VALIDATING, isValidating);
			Optional<Map<String, Object>> additionalBindings = getAdditionalBindings();
			if (additionalBindings.isPresent()) {
				for (String name : additionalBindings.get().keySet()) {
					engineScope.put(name, additionalBindings.get().get(name));
				}
			}

			if (runtimeBindings.isPresent()) {
				for (String name : runtimeBindings.get().keySet()) {
					engineScope.put(name, runtimeBindings.get().get(name));
				}
			}
			// The whole script is evaluated on every call, so its top-level statements run each
			// time an Invocable is requested.
			scriptEngine.eval(content);
		} catch (ScriptException e) {
			// Syntax or evaluation errors carry their message, line and column into the
			// SyncException.
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					NLS.bind(Messages.SyncScriptEngine_ScriptException,
							new Object[] { e.getMessage(), e.getLineNumber(), e.getColumnNumber() })));
		}
		return (Invocable) scriptEngine;
	}

	/**
	 * Only a NoSuchMethodException, or a SyncException from evaluation, reaches the caller. This
	 * lets subclass constructors tell an undefined function from one that merely fails on the
	 * probe arguments.
	 */
	protected Invocable validateInvocable(String method, Object... params) throws SyncException, NoSuchMethodException {
		// send invocable in validation mode
		Invocable invocable = getInvocable(true);
		try {
			invocable.invokeFunction(method, params);
		} catch (ScriptException e) {
			// this is also fine since it's validation mode
		}
		return invocable;
	}

	/**
	 * The default adds nothing; subclasses override it to expose their contexts to every
	 * evaluation.
	 */
	protected Optional<Map<String, Object>> getAdditionalBindings() {
		return Optional.absent();
	}

	/**
	 * Returns normally unless the cause chain runs ScriptException, then Groovy
	 * InvokerInvocationException, then SyncException. In that case the inner SyncException is
	 * rethrown, and otherwise callers wrap the ScriptException themselves.
	 */
	protected void throwUnwrappedSyncExceptionIfExists(ScriptException e) throws SyncException {
		if (e.getCause() != null && e.getCause() instanceof InvokerInvocationException) {
			if (e.getCause().getCause() != null && e.getCause().getCause() instanceof SyncException) {
				throw (SyncException) e.getCause().getCause();
			}
		}
	}
}
