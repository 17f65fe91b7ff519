/*
 * Wraps a script that maps one source attribute into a target task model through a script function
 * named map. Construction evaluates the script in validation mode and fails with SyncException if
 * map is not defined. Every evaluation also exposes the caster and task contexts under the names
 * casters and tasks.
 */
package com.selvovo.internal.sync.core.script;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.caster.NonFatalCastingException;
import com.selvovo.sync.core.strategy.AttributeHandlerContext;
import com.selvovo.sync.core.strategy.model.Attribute;
import com.selvovo.sync.core.strategy.model.TaskModel;

import java.util.Map;

import javax.script.ScriptException;

import org.eclipse.osgi.util.NLS;

public class AttributeScriptEngine extends SyncScriptEngine {

	public static final String METHOD_MAP = "map";
	public static final String BINDING_CASTERS = "casters";
	public static final String BINDING_TASKS = "tasks";

	private final SyncScriptEngineCasterContext casterContext;
	private final SyncScriptEngineTaskContext tasksContext;

	public AttributeScriptEngine(String name, String language, String content,
			SyncScriptEngineCasterContext casterContext, SyncScriptEngineTaskContext tasksContext)
			throws SyncException {
		super(name, language, content);
		this.casterContext = Preconditions.checkNotNull(casterContext);
		this.tasksContext = Preconditions.checkNotNull(tasksContext);
		try {
			// The three null arguments mirror map's three parameters. Script errors during this
			// probe are ignored by validateInvocable; only a missing function fails.
			validateInvocable(METHOD_MAP, (Object) null, (Object) null, (Object) null);
		} catch (NoSuchMethodException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					NLS.bind(Messages.SyncScriptEngine_MissingMethod, name, METHOD_MAP)));
		}
	}

	public void map(AttributeHandlerContext attributeHandlerContext, Attribute sourceAttribute,
			TaskModel targetTaskModel) throws SyncException, NonFatalCastingException {
		Preconditions.checkNotNull(attributeHandlerContext);
		Preconditions.checkNotNull(sourceAttribute);
		Preconditions.checkNotNull(targetTaskModel);
		try {
			// getInvocable evaluates the script afresh, with isValidating false, before map is
			// invoked.
			getInvocable(false).invokeFunction(METHOD_MAP, attributeHandlerContext, sourceAttribute, targetTaskModel);
		} catch (ScriptException e) {
			// A SyncException thrown inside the script is rethrown as is. Other script failures
			// are wrapped together with the attribute id.
			throwUnwrappedSyncExceptionIfExists(e);
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
					Messages.AttributeScriptEngine_Cannot_Map, sourceAttribute.getId(), e.getMessage())));
		} catch (Exception e) {
			// Any other exception, including a NoSuchMethodException from invokeFunction, becomes
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Optional<Map<String, Object>> getAdditionalBindings() {
		Map<String, Object> bindings = Maps.newHashMap();
		bindings.put(BINDING_CASTERS, casterContext);
		bindings.put(BINDING_TASKS, tasksContext);
		return Optional.of(bindings);
	}

}
