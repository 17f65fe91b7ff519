/*
 * Wraps a script whose cast function converts a string value and can optionally be told which
 * source and target task attributes are involved. The constructor probes cast with the string Test
 * in validation mode and turns a missing function into SyncException. Caster and task contexts are
 * exposed only when supplied. The sourceAttribute and targetAttribute bindings are built on each
 * call from the attributes' task data.
 */
package com.selvovo.internal.sync.core.script;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.sync.core.strategy.model.Attribute;
import com.selvovo.sync.core.strategy.model.TaskModel;

import java.util.Map;

import javax.script.ScriptException;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.osgi.util.NLS;

public class CasterScriptEngine extends SyncScriptEngine {

	public static final String METHOD_CAST = "cast";
	public static final String BINDING_CASTERS = "casters";
	public static final String BINDING_TASKS = "tasks";

	/**
	 * Both are absent by default through the three-argument constructor. A present value is bound
	 * under casters or tasks.
	 */
	private final Optional<SyncScriptEngineCasterContext> casterContext;
	private final Optional<SyncScriptEngineTaskContext> tasksContext;

	public CasterScriptEngine(String name, String language, String content) throws SyncException {
		this(name, language, content, Optional.<SyncScriptEngineCasterContext> absent(),
				Optional.<SyncScriptEngineTaskContext> absent());
	}

	public CasterScriptEngine(String name, String language, String content,
			Optional<SyncScriptEngineCasterContext> casterContext, Optional<SyncScriptEngineTaskContext> tasksContext)
			throws SyncException {
		super(name, language, content);
		this.casterContext = Preconditions.checkNotNull(casterContext);
		this.tasksContext = Preconditions.checkNotNull(tasksContext);
		// Do a test cast to ensure the right functions are available.
		try {
			validateInvocable(METHOD_CAST, "Test");
		} catch (NoSuchMethodException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					NLS.bind(Messages.SyncScriptEngine_MissingMethod, name, METHOD_CAST)));
		}
	}

	/**
	 * Convenience form with no attribute context, so neither sourceAttribute nor targetAttribute
	 * is bound.
	 */
	public String cast(String sourceValue) throws SyncException {
		return cast(Optional.<TaskAttribute> absent(), sourceValue, Optional.<TaskAttribute> absent());
	}

	public String cast(Optional<TaskAttribute> source, String sourceValue, Optional<TaskAttribute> target)
			throws SyncException {
		Preconditions.checkNotNull(sourceValue);
		try {
			// getInvocable puts runtime bindings after the additional ones, so a runtime binding
			// wins when keys clash.
			String newValue = (String) getInvocable(false, getRuntimeBindings(source, target)).invokeFunction(
					METHOD_CAST, sourceValue);
			// A null script result becomes the empty string; for example, a cast returning null
			// yields "".
			return newValue == null ? "" : newValue;
		} catch (ScriptException e) {
			throwUnwrappedSyncExceptionIfExists(e);
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					NLS.bind(Messages.SyncScriptEngine_SetupFailed, name, e.getMessage())));
		} catch (Exception e) {
			// Other exceptions, such as a missing cast function at call time, become
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Optional<Map<String, Object>> getAdditionalBindings() {
		Map<String, Object> bindings = Maps.newHashMap();
		if (casterContext.isPresent()) {
			bindings.put(BINDING_CASTERS, casterContext.get());
		}
		if (tasksContext.isPresent()) {
			bindings.put(BINDING_TASKS, tasksContext.get());
		}
		return Optional.of(bindings);
	}

	private Optional<Map<String, Object>> getRuntimeBindings(Optional<TaskAttribute> source,
			Optional<TaskAttribute> target) {
		Map<String, Object> bindings = Maps.newHashMap();
		if (source.isPresent()) {
			// The bound attribute is looked up by id among the root's sub-attributes of a new
			// TaskModel built over the attribute's task data. It is not the TaskAttribute object
			// itself.
			TaskModel model = new TaskModel(source.get().getTaskData());
			Attribute sourceAttribute = model.getRoot().getSubAttributes().get(source.get().getId());
			bindings.put(BINDING_SOURCE_ATTRIBUTE, sourceAttribute);
		}
		if (target.isPresent()) {
			TaskModel model = new TaskModel(target.get().getTaskData());
			Attribute targetAttribute = model.getRoot().getSubAttributes().get(target.get().getId());
			bindings.put(BINDING_TARGET_ATTRIBUTE, targetAttribute);
		}
		return Optional.of(bindings);
	}

}
