/*
 * Holds a fixed, ordered set of caster families built once in the constructor and hands out
 * casters from them by key. Lookup asks each family in list order and takes the first hit.
 * getConfiguredCasterByKey builds on that lookup: it clones the found caster, injects whatever
 * dependencies its type accepts, then applies an optional configuration. Scripted casters can be
 * added later through the scripted family, which sits in the list, and the annotation checks
 * report which casters resolve conflicts or work one way.
 */
package com.selvovo.internal.sync.core.caster;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.sync.core.caster.Caster;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.caster.CasterFamily;
import com.selvovo.sync.core.caster.ContextAwareCaster;
import com.selvovo.sync.core.caster.DateTimeCaster;
import com.selvovo.sync.core.caster.FileAwareCaster;
import com.selvovo.sync.core.caster.LiteralValueCaster;
import com.selvovo.sync.core.caster.MultiValueToCSVCaster;
import com.selvovo.sync.core.caster.PersonCaster;
import com.selvovo.sync.core.caster.PropertiesValueMappingCaster;
import com.selvovo.sync.core.caster.RichTextCasterFamily;
import com.selvovo.sync.core.caster.ScriptedCaster;
import com.selvovo.sync.core.caster.ScriptedCasterFamily;
import com.selvovo.sync.core.caster.ValueToStringCaster;
import com.selvovo.sync.core.caster.XMLValueMappingCaster;
import com.selvovo.sync.core.caster.link.ExternalLinkToExternalLinkCaster;
import com.selvovo.sync.core.caster.link.ExternalLinkToStringCaster;
import com.selvovo.sync.core.caster.link.TaskLinkToExternalLinkCaster;
import com.selvovo.sync.core.caster.link.TaskLinkToExternalLinkGroupCaster;
import com.selvovo.sync.core.caster.link.TaskLinkToOslcLinkCaster;
import com.selvovo.sync.core.caster.link.TaskLinkToStringCaster;
import com.selvovo.sync.core.caster.link.TaskLinkToTaskLinkCaster;
import com.selvovo.sync.core.caster.link.TaskLinkToTaskLinkGroupCaster;
import com.selvovo.sync.core.caster.link.TaskLinkToTaskLinkParentCaster;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.person.PersonMapping;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * Hard-coded at this point to provide the Casters.
 * 
 */
public class CasterRegistry {
	/**
	 * Immutable list whose order is the lookup order used by getCasterByKey; the families it
	 * holds, such as the scripted one, can still change inside.
	 */
	private final List<CasterFamily> casterFamilies;
	private final ScriptedCasterFamily scriptedCasterFamily;
	private final CopyCaster copyCaster;

	public CasterRegistry() {
		// The scripted and copy fields are assigned inside the argument list, so the same
		// instances are both in the list and reachable through their own getters. The scripted
		// family comes first, so a key it knows wins over any later family that knows the same
		// key.
		casterFamilies = ImmutableList.of(scriptedCasterFamily = new ScriptedCasterFamily(), copyCaster =  new CopyCaster(),
				new DateTimeCaster(), new LiteralValueCaster(), new PersonCaster(), new RichTextCasterFamily(),
				new XMLValueMappingCaster(), new PropertiesValueMappingCaster(), new ValueToStringCaster(),
				new MultiValueToCSVCaster(), new TaskLinkToStringCaster(), new TaskLinkToExternalLinkCaster(),
				new TaskLinkToExternalLinkGroupCaster(), new TaskLinkToTaskLinkCaster(),
				new TaskLinkToTaskLinkGroupCaster(),
				new TaskLinkToOslcLinkCaster(), new ExternalLinkToExternalLinkCaster(), new ExternalLinkToStringCaster());
	}

	public Collection<CasterFamily> getCasterFamilies() {
		return casterFamilies;
	}

	/**
	 * @return Caster or Absent if not found
	 */
	public Optional<Caster> getCasterByKey(String key) {
		// Example: if the first two families report absent for a key and the third reports
		// present, the third's caster is returned and no later family is asked.
		for (CasterFamily f : getCasterFamilies()) {
			Optional<Caster> caster = f.getCasterByKey(key);
			if (caster.isPresent()) {
				return caster;
			}
		}
		return Optional.absent();
	}

	/**
	 * Return the default {@link CasterFamily}, which is the copy caster.
	 */
	public CasterFamily getDefaultCasterFamily() {
		return copyCaster;
	}

	public ScriptedCasterFamily getScriptedCasterFamily() {
		return scriptedCasterFamily;
	}

	public void addScriptedCaster(ScriptedCaster caster) {
		// The family is the same object held in the list, so the added caster is visible to
		// getCasterByKey right away.
		scriptedCasterFamily.addCaster(caster);
	}
	
	/**
	 * Determine if a caster is able to resolve conflicts. This functionality comes from annotating a class
	 * with the ResolvesConflicts annotation.
	 */
	public boolean doesCasterResolveConflicts(Caster caster) {
		Preconditions.checkNotNull(caster, "caster must not be null");
		return caster.getClass().isAnnotationPresent(Caster.ResolvesConflicts.class);
	}
	
	/**
	 * Determine if a caster family is unidirectional. This functionality comes from annotating a casterFamily class
	 * with the Unidirectional annotation.
	 */
	public boolean isCasterFamilyUnidirectional(CasterFamily casterFamily) {
		Preconditions.checkNotNull(casterFamily, "caster must not be null");
		return casterFamily.getClass().isAnnotationPresent(Caster.Unidirectional.class);
	}
	
	/**
	 * Determine if a caster is unidirectional. This functionality comes from annotating a class
	 * with the Unidirectional annotation.
	 */
	public boolean isCasterUnidirectional(Caster caster) {
		Preconditions.checkNotNull(caster, "caster must not be null");
		return caster.getClass().isAnnotationPresent(Caster.Unidirectional.class);
	}

	/**
	 * Obtain a copy of the caster for a key, set up with the given context and configuration.
	 */
	public Optional<Caster> getConfiguredCasterByKey(String key,
			Optional<CasterConfiguration> casterConfiguration, PersonMapping personMapping, CasterContext context, PersistenceManager persistenceManager, File baseDirectory)
			throws SyncException {
		Optional<Caster> keyedCaster = getCasterByKey(key);
		if (keyedCaster.isPresent()) {
			// Injection and configuration below act on the clone, not on the instance registered
			// in its family.
			Caster caster = keyedCaster.get().clone();
			// These are independent checks rather than else-if, so a caster implementing several
			// of these types gets every matching dependency.
			if (caster instanceof FileAwareCaster) {
				((FileAwareCaster) caster).setBaseDirectory(baseDirectory);
			}
			if (caster instanceof PersonCaster) {
				((PersonCaster) caster).setPersonMapping(personMapping);
			}
			if (caster instanceof ContextAwareCaster) {
				((ContextAwareCaster) caster).setCasterContext(context);
			}
			// The persistence manager is dereferenced only for this caster type.
			if (caster instanceof TaskLinkToTaskLinkParentCaster) {
					((TaskLinkToTaskLinkParentCaster) caster).setSyncContextStore(persistenceManager.getSyncContextPersistenceStore());
			}
			if (casterConfiguration.isPresent()) {
				try {
					// Runs after injection, so the base directory, person mapping, context and
					// store are already set when configure is called.
					caster.configure(casterConfiguration.get());
				} catch (CoreException e) {
					// A configuration failure is reported as a SyncException with
					// ERR_CONFIGURATION, keeping the cause and its message.
					throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, e, e.getMessage()));
				}
			}
			return Optional.of(caster);
		}
		// Reached only when the lookup failed, so this is absent.
		return keyedCaster;
	}

}
