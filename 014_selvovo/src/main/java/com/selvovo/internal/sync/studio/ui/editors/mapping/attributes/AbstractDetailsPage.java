package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import org.eclipse.ui.forms.IDetailsPage;

/**
 * Base of the attribute details pages of the mapping editor: edits go straight into the mapping's editor input
 * (which marks itself dirty), so a page holds no state of its own to commit, save or discard.
 */
public abstract class AbstractDetailsPage implements IDetailsPage {

	@Override
	public void dispose() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void commit(boolean onSave) {
	}

	@Override
	public boolean setFormInput(Object input) {
		return false;
	}

	@Override
	public boolean isStale() {
		return false;
	}
}
