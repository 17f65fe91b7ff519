/*
 * Base for single-caster families that need both sides of a sync: adapters, schema scopes and
 * repository URLs come from a CasterContext set after construction. Each has method is usable
 * before the context is set and then returns false. Each matching get method dereferences the
 * context and its Optional, so it fails when either is missing. validate gathers one status for
 * each missing piece.
 */
package com.selvovo.sync.core.caster;

import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.sync.core.util.ValidationStatus;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;

public abstract class ContextAwareCaster extends CasterSingletonFamily {
	/**
	 * Null until setCasterContext is called. Subclasses read it directly and must allow for null.
	 */
	protected CasterContext context;

	public ContextAwareCaster() {
		super();
	}

	public void setCasterContext(CasterContext context) {
		// A null context is rejected, so once set the context can be replaced but never cleared.
		this.context = Preconditions.checkNotNull(context);
	}

	/**
	 * Throws NullPointerException if no context is set, and IllegalStateException if the context
	 * lacks a source adapter. Check hasSourceSyncAdapter first.
	 */
	public SyncAdapter getSourceSyncAdapter() {
		return context.getSourceAdapter();
	}

	public boolean hasSourceSyncAdapter() {
		// The null check comes first so the has methods never dereference a missing context.
		if (context == null || !context.hasSourceAdapter()) {
			return false;
		}

		return true;
	}

	public SyncAdapter getTargetSyncAdapter() {
		return context.getTargetAdapter();
	}

	public boolean hasTargetSyncAdapter() {
		if (context == null || !context.hasTargetAdapter()) {
			return false;
		}

		return true;
	}

	public TaskSchemaScope getSourceSchemaScope() {
		return context.getSourceSchemaScope();
	}

	public boolean hasSourceSchemaScope() {
		if (context == null || !context.hasSourceSchemaScope()) {
			return false;
		}

		return true;
	}

	public TaskSchemaScope getTargetSchemaScope() {
		return context.getTargetSchemaScope();
	}

	public boolean hasTargetSchemaScope() {
		if (context == null || !context.hasTargetSchemaScope()) {
			return false;
		}

		return true;
	}

	public String getSourceRepositoryUrl() {
		return context.getSourceRepositoryUrl();
	}

	public boolean hasSourceRepositoryUrl() {
		if (context == null || !context.hasSourceRepositoryUrl()) {
			return false;
		}

		return true;
	}

	public String getTargetRepositoryUrl() {
		return context.getTargetRepositoryUrl();
	}

	public boolean hasTargetRepositoryUrl() {
		if (context == null || !context.hasTargetRepositoryUrl()) {
			return false;
		}

		return true;
	}

	@Override
	public IStatus validate() {
		MultiStatus ms = new MultiStatus("com.selvovo.sync.core", IStatus.ERROR, null, null);

		// Without a context nothing else can be checked, so exactly one status is added. Otherwise
		// each absent value adds its own status, and a context with nothing present yields six.
		if (context == null) {
			ms.add(new ValidationStatus(this, NLS.bind(Messages.ContextAwareCaster_contextNotSet, getName())));
		} else {
			if (!context.hasSourceAdapter()) {
				ms.add(new ValidationStatus(this, NLS.bind(Messages.ContextAwareCaster_SourceAdaperNotSet, getName())));
			}
			if (!context.hasTargetAdapter()) {
				ms.add(new ValidationStatus(this, NLS.bind(Messages.ContextAwareCaster_TargetAdapterNotSet, getName())));
			}
			if (!context.hasSourceSchemaScope()) {
				ms.add(new ValidationStatus(this, NLS.bind(Messages.ContextAwareCaster_sourceScopeNotSet, getName())));
			}
			if (!context.hasTargetSchemaScope()) {
				ms.add(new ValidationStatus(this, NLS.bind(Messages.ContextAwareCaster_targetScopeNotSet, getName())));
			}
			if (!context.hasSourceRepositoryUrl()) {
				ms.add(new ValidationStatus(this, NLS.bind(Messages.ContextAwareCaster_sourceRepoUrlnotSet, getName())));
			}
			if (!context.hasTargetRepositoryUrl()) {
				ms.add(new ValidationStatus(this, NLS.bind(Messages.ContextAwareCaster_targetRepoUrlNotSet, getName())));
			}
		}

		return StatusUtils.flatten(ms);
	}

}
