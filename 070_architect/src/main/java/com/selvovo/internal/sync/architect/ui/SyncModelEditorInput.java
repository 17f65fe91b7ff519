/*
 * Editor input for the architect editor, kept as one lazily created instance; its name and tooltip
 * come from Messages, and its model is the shared OslcRootWrapper instance.
 */
package com.selvovo.internal.sync.architect.ui;

import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRootWrapper;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public final class SyncModelEditorInput extends PlatformObject implements IEditorInput {

	private SyncModelEditorInput() {
		super();
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return TasktopSyncServerImages.MAPPING;
	}

	@Override
	public String getName() {
		return Messages.ArchitectEditor_Name;
	}

	/**
	 * Returning null means the workbench does not save this input or restore it on restart.
	 */
	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return Messages.ArchitectEditor_Name;
	}

	/**
	 * A constant hash agrees with identity equality because getInstance hands out one object, so
	 * the workbench treats every request as the same input and reuses an editor that is already
	 * open.
	 */
	@Override
	public int hashCode() {
		return 1;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		return false;
	}

	public OslcRootWrapper getOslc() {
		return OslcRootWrapper.getInstance();
	}

	private static SyncModelEditorInput instance;

	public static SyncModelEditorInput getInstance() {
		if (instance == null) {
			instance = new SyncModelEditorInput();
		}
		return instance;
	}

}
