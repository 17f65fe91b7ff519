/*
 * Lets a script ask for a configured caster by kind alone, supplying the other collaborators the
 * registry lookup needs from fixed fields. getCaster hands every held collaborator to the registry
 * and wraps a found caster in the script-model Caster. When the registry has nothing for the kind,
 * it returns null rather than throwing.
 */
package com.selvovo.internal.sync.core.script;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.caster.CasterRegistry;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.sync.core.Nullable;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.person.PersonMapping;
import com.selvovo.sync.core.strategy.model.Caster;

import java.io.File;

/**
 * Holds the CasterRegistry, CasterContext and related instances needed to fulfill a
 * scripted caster instantiation.
 */
public class SyncScriptEngineCasterContext {

	private final CasterRegistry casterRegistry;
	private final PersonMapping personMapping;
	private final CasterContext context;
	private final PersistenceManager persistenceManager;
	private final File baseDirectory;

	/**
	 * Every argument is required, so a missing collaborator fails here with NullPointerException
	 * instead of during a later lookup.
	 */
	public SyncScriptEngineCasterContext(CasterRegistry casterRegistry, PersonMapping personMapping,
			CasterContext context, PersistenceManager persistenceManager, File baseDirectory) {
		this.casterRegistry = checkNotNull(casterRegistry);
		this.personMapping = checkNotNull(personMapping);
		this.context = checkNotNull(context);
		this.persistenceManager = checkNotNull(persistenceManager);
		this.baseDirectory = checkNotNull(baseDirectory);

	}

	public Caster getCaster(String kind) throws SyncException {
		// Passes no configuration, which reaches the registry as an absent Optional.
		return getCaster(kind, null);
	}

	public Caster getCaster(String kind, @Nullable CasterConfiguration config) throws SyncException {
		// Optional.fromNullable turns a null config into Optional.absent, so callers may pass
		// null.
		Optional<com.selvovo.sync.core.caster.Caster> res = casterRegistry.getConfiguredCasterByKey(kind,
				Optional.fromNullable(config), personMapping, context, persistenceManager, baseDirectory);

		if (res.isPresent()) {
			return new Caster(res.get());
		} else {
			// An absent registry result becomes null, so script callers must check for it.
			return null;
		}
	}
}
