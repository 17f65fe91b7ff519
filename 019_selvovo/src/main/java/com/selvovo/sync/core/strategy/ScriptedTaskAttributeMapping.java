/*
 * Hands the mapping of one source attribute to a script that reads a model of that attribute and
 * edits a model of the target task. map wraps both tasks in TaskModel views, runs the script with
 * a fresh AttributeHandlerContext, then forwards the context's sync-again flag and ignored target
 * attributes, plus each target attribute the model recorded as modified, to the sync context. The
 * script engine is built lazily from language, content and two contexts taken from the factory,
 * cached in a field, and dropped whenever language or content changes. validate builds the engine
 * so that script errors show up as validation problems before any mapping runs.
 */
package com.selvovo.sync.core.strategy;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.caster.NonFatalCastingException;
import com.selvovo.internal.sync.core.delta.TaskAttributeModel;
import com.selvovo.internal.sync.core.delta.TaskMappingApplicationResult;
import com.selvovo.internal.sync.core.script.AttributeScriptEngine;
import com.selvovo.internal.sync.core.script.SyncScriptEngine;
import com.selvovo.internal.sync.core.script.SyncScriptEngineCasterContext;
import com.selvovo.internal.sync.core.script.SyncScriptEngineContextFactory;
import com.selvovo.internal.sync.core.script.SyncScriptEngineTaskContext;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.strategy.model.Attribute;
import com.selvovo.sync.core.strategy.model.TaskModel;
import com.selvovo.sync.core.util.SyncLogUtil;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * A scripted (full-control) task attribute mapping strategy
 */
public class ScriptedTaskAttributeMapping extends TaskAttributeMapping {
	private static final Logger logger = Logger.getLogger(ScriptedTaskAttributeMapping.class);

	private String content;

	private String language;

	/**
	 * Cached engine; null means not built yet or invalidated by setContent or setLanguage.
	 */
	private AttributeScriptEngine script;

	private final SyncScriptEngineContextFactory syncScriptEngineContextFactory;

	public ScriptedTaskAttributeMapping(SyncScriptEngineContextFactory syncScriptEngineFactory) {
		this.syncScriptEngineContextFactory = Preconditions.checkNotNull(syncScriptEngineFactory);
	}

	@Override
	public IStatus validate() {

		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);

		multiStatus.add(super.validate());

		if (language == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify a language"));
		}

		if (content == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify script content"));
		}

		// The engine is only built when both parts are present; a build failure becomes a
		// validation status carrying the exception, and a successful build stays cached for map.
		if (language != null && content != null) {
			SyncException scriptException = null;
			try {
				getAttributeScript();
			} catch (SyncException e) {
				scriptException = e;
			}
			if (scriptException != null) {
				multiStatus.add(new ValidationStatus(this, scriptException.getMessage(), scriptException));
			}
		}

		return multiStatus;
	}

	/**
	 * sourceAttribute must not be null: its task data and id are read at once, unlike in the
	 * declarative mapping, which accepts a null source.
	 */
	@Override
	public TaskMappingApplicationResult map(ISyncContext context, TaskAttribute sourceAttribute, TaskData targetTask)
			throws SyncException {

		TaskModel sourceTaskModel = new TaskModel(sourceAttribute.getTaskData());
		TaskModel targetTaskModel = new TaskModel(targetTask);

		String sourceAttributeId = sourceAttribute.getId();
		// The script sees the source attribute as the root sub-attribute of the source model whose
		// id matches.
		Attribute sourceTaskAttributeModel = sourceTaskModel.getRoot().getSubAttributes().get(sourceAttributeId);
		// A new context per call keeps the sync-again flag and ignore set from carrying over
		// between attributes.
		AttributeHandlerContext attributeHandlerContext = new AttributeHandlerContext(sourceAttributeId);
		try {
			getAttributeScript().map(attributeHandlerContext, sourceTaskAttributeModel, targetTaskModel);
		} catch (NonFatalCastingException e) {
			logger.debug("[Skipping attribute, non fatal mapping failure, "
					+ e.getSyncStatus().getMessage() + "]: " + SyncLogUtil.logIdentity(this));
			// Returns before the handler context or the target model is read, so neither the
			// script's requests nor its modifications are reported to the sync context.
			return TaskMappingApplicationResult.SKIPPED_NON_FATAL_MAPPING_FAILURE;
		}

		if (attributeHandlerContext.shouldSyncAgain()) {
			context.getSyncAgainContext().syncSourceAttributeAgain(sourceAttributeId);
		}

		// Ignore requests are forwarded after any sync-again request and before the changes are
		// reported.
		recordAttributesToIgnore(context, attributeHandlerContext);

		// Each entry pairs a modified target attribute with the model passed to attributeChanged;
		// the log line labels that model's values as the new target values.
		for (Map.Entry<TaskAttribute, TaskAttributeModel> modifiedAttributeEntry : targetTaskModel.getModifiedTaskAttributes().entrySet()) {
			TaskAttributeModel modifiedAttributeModel = modifiedAttributeEntry.getValue();
			context.attributeChanged(targetTask, modifiedAttributeModel);

			String sourceId = sourceTaskAttributeModel.getId();			
			String targetId = modifiedAttributeModel.getAttributeId();
			// Yields "status" when source and modified target ids match, otherwise "status ->
			// state".
			String attributeIdentifier = sourceId.equals(targetId) ? sourceId : sourceId + " -> " + targetId;
			List<String> newTargetValues = modifiedAttributeModel.getValues();
			String children = SyncLogUtil.children(modifiedAttributeEntry.getKey());
			// The space keeps the child description apart from the values in the log line.
			if (!children.isEmpty()) {
				children = " " + children;
			}
			logger.debug("Updating attribute: " + attributeIdentifier + "=" + "[" + newTargetValues + children + "]");
		}

		return TaskMappingApplicationResult.MAPPING_APPLIED;
	}

	private void recordAttributesToIgnore(ISyncContext context,
			AttributeHandlerContext attributeHandlerContext) {
		for (String ignoredAttributeId : attributeHandlerContext.getTargetAttributesToIgnore()) {
			context.addTargetAttributeToIgnore(ignoredAttributeId);
		}
	}

	/**
	 * The engine is identified by sourceId when set, otherwise by sourceKey; the factory's caster
	 * and task contexts are fetched once per build.
	 */
	private AttributeScriptEngine getAttributeScript() throws SyncException {
		if (script == null) {
			SyncScriptEngineCasterContext caster = syncScriptEngineContextFactory.getCasterContext();
			SyncScriptEngineTaskContext tasks = syncScriptEngineContextFactory.getTasksContext();
			script = new AttributeScriptEngine(sourceId != null ? sourceId : sourceKey, language, content, caster,
					tasks);
		}
		return script;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		// Clearing the cache makes the next map, validate or getScripts compile the new content.
		this.script = null;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
		// Clearing the cache makes the next use build an engine for the new language.
		this.script = null;
	}

	@Override
	public String toString() {
		return new StringBuilder("ScriptedTaskAttributeMapping [").append("sourceId=").append(sourceId)
				.append(", sourceKey=").append(sourceKey).append(", language=").append(language)
				.append("]").toString();
	}

	@Override
	public Set<SyncScriptEngine> getScripts() throws SyncException {
		// Builds the engine if needed, so a script error surfaces here as a SyncException.
		return Sets.newHashSet((SyncScriptEngine) getAttributeScript());
	}
}
