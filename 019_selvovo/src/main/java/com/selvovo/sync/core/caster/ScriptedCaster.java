/*
 * Wraps a named script as a caster. The language and script text are held as plain properties and
 * turned into a CasterScriptEngine only on the first getScript call, and every later cast reuses
 * that engine. Changing the language, the content or the context factory drops the cached engine,
 * so the next call rebuilds it from the current values. When a context factory is set, its caster
 * and tasks contexts are handed to the engine. validate gathers the base status and field checks,
 * and also builds the engine so that script errors are reported.
 */
package com.selvovo.sync.core.caster;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.script.CasterScriptEngine;
import com.selvovo.internal.sync.core.script.SyncScriptEngineContextFactory;
import com.selvovo.sync.core.util.ValidationStatus;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class ScriptedCaster extends Caster {

	private String name;

	private String language;

	private String content;

	/** transient data structure to be able to reuse compiled script for every invocation */
	private CasterScriptEngine script;

	/**
	 * Stays absent until a factory is set; passing null to the setter resets it to absent through
	 * fromNullable.
	 */
	private Optional<SyncScriptEngineContextFactory> scriptEngineContextFactory = Optional.absent();

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
		// Clearing the cached engine makes getScript rebuild it with the new language on its next
		// call.
		this.script = null;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		this.script = null;
	}

	public Optional<SyncScriptEngineContextFactory> getScriptEngineContextFactory() {
		return scriptEngineContextFactory;
	}

	public void setScriptEngineContextFactory(SyncScriptEngineContextFactory scriptEngineContextFactory) {
		this.scriptEngineContextFactory = Optional.fromNullable(scriptEngineContextFactory);
		// A different factory supplies different contexts, so the engine built with the old ones
		// is dropped as well.
		this.script = null;
	}

	@Override
	public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute)
			throws SyncException {

		// Null attributes reach the engine as absent Optionals. Because the engine is built on
		// first use, a script error can surface here as a SyncException.
		return getScript().cast(Optional.fromNullable(sourceAttribute), sourceValue,
				Optional.fromNullable(targetAttribute));
	}

	/**
	 * Builds the engine only when none is cached. If construction throws, script stays null and
	 * the next call tries again.
	 */
	public CasterScriptEngine getScript() throws SyncException {
		if (script == null) {
			if (scriptEngineContextFactory.isPresent()) {
				script = new CasterScriptEngine(name, language, content, Optional.of(scriptEngineContextFactory.get()
						.getCasterContext()), Optional.of(scriptEngineContextFactory.get().getTasksContext()));
			} else {
				script = new CasterScriptEngine(name, language, content);
			}
		}
		return script;
	}

	@Override
	public IStatus validate() {
		// Starts as OK. Adding a child that is not OK raises the overall severity, so the result
		// is OK only when every check passed.
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);
		IStatus status = super.validate();
		if (!status.isOK()) {
			multiStatus.add(status);
		}

		// name
		if (name == null || name.length() == 0) {
			multiStatus.add(new ValidationStatus(this, "Must specify a name"));
		} else if (!name.trim().equals(name)) {
			multiStatus.add(new ValidationStatus(this, "Name must not start or end with whitespace"));
		}

		if (language == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify a language"));
		}
		if (content == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify script content"));
		}
		// The engine is built only when both inputs are present, so it is never created from null
		// values. A successful build also leaves the engine cached for later casts.
		if (language != null && content != null) {
			try {
				getScript();
			} catch (SyncException e) {
				multiStatus.add(new ValidationStatus(this, e.getMessage(), e));
			}
		}
		return multiStatus;
	}

	@Override
	public String toString() {
		return new StringBuilder("Scripted Caster ").append(getName()).toString();
	}
}
