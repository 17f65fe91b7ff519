package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import com.selvovo.internal.sync.core.caster.CasterRegistry;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.caster.CasterFamily;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Abstracts the provision of a caster's UI for an AttributeMapping.
 */
public abstract class AbstractCasterConfigurationUi {
	/**
	 * Set by the factory before createPart. isTemplate and isReadOnly dereference it.
	 */
	private SyncMappingEditorInput input;

	/**
	 * The caster family associated with this editor.
	 */
	protected CasterFamily casterFamily;

	/**
	 * Reference to the caster registry.
	 */
	protected CasterRegistry casterRegistry;

	/**
	 * Sets the UI to use the given mapping value.
	 * 
	 * @param mapping
	 */
	abstract void setAttributeMapping(AttributeMapping mapping);

	/**
	 * Creates the UI part for entry of caster parameter values.
	 */
	abstract void createPart(Composite composite, FormToolkit toolkit);

	/**
	 * The factory calls these setters before createPart, so subclasses can use the family,
	 * registry and input while building controls.
	 */
	void setInput(SyncMappingEditorInput input) {
		this.input = input;
	}

	void setCasterFamily(CasterFamily casterFamily) {
		this.casterFamily = casterFamily;

	}

	void setCasterRegistry(CasterRegistry casterRegistry) {
		this.casterRegistry = casterRegistry;

	}

	protected SyncMappingEditorInput getEditorInput() {
		return this.input;
	}

	/**
	 * If a particular caster uses a configuration, the concrete implementation should return true.
	 * 
	 * @return false if a caster does not support configuration parameters, otherwise true.
	 */
	public abstract boolean hasCasterConfiguration();

	/**
	 * The factory calls this only when hasCasterConfiguration returns false.
	 */
	void initializeDefaultConfiguration() {
		// by default, we provide no caster configuration
	}

	protected boolean isTemplate() {
		return input.getTaskMapping().isTemplate();
	}

	/**
	 * Read-only when the mapping is itself a template or the editor input came from one.
	 */
	protected boolean isReadOnly() {
		return isTemplate() || input.isFromTemplate();
	}

	protected String getShortRepoLabel(TaskMapping.Position side) {
		return SyncModelUtil.getShortRepositoryLabelHandleTemplates(getEditorInput().getTaskMapping(), side);
	}

	public void dispose() {
		// do nothing
	}
}
