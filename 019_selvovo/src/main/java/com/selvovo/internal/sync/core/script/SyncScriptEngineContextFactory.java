/*
 * Holds the shared sync collaborators and hands out the two script-facing context objects built
 * from them. One CasterRegistry is created per factory, so every caster context from the same
 * factory shares it, while each getter call builds a new wrapper object.
 */
package com.selvovo.internal.sync.core.script;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.caster.CasterRegistry;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.person.PersonMapping;

import java.io.File;

public class SyncScriptEngineContextFactory {
	private final Tasks tasks;
	private final PersistenceManager persistenceManager;
	private final CasterRegistry casterRegistry;
	private final CasterContext casterContext;
	private final PersonMapping personMapping;
	private final File baseDirectory;

	public SyncScriptEngineContextFactory(Tasks tasks, PersistenceManager persistenceManager,
			CasterContext casterContext, PersonMapping personMapping, File baseDirectory) {
		this.tasks = checkNotNull(tasks);
		this.persistenceManager = checkNotNull(persistenceManager);
		this.casterContext = checkNotNull(casterContext);
		this.personMapping = checkNotNull(personMapping);
		this.baseDirectory = checkNotNull(baseDirectory);

		// The registry is created here rather than injected, so it lives exactly as long as this
		// factory.
		this.casterRegistry = new CasterRegistry();
	}

	public SyncScriptEngineCasterContext getCasterContext() {
		return new SyncScriptEngineCasterContext(casterRegistry, personMapping, casterContext, persistenceManager,
				baseDirectory);
	}

	public SyncScriptEngineTaskContext getTasksContext() {
		// The task context receives only the tasks and caster context; the persistence manager,
		// person mapping and base directory are not passed to it.
		return new SyncScriptEngineTaskContext(tasks, casterContext);
	}
}
