/*
 * Appends a new attribute mapping to the editor input's task mapping. The new mapping holds two
 * empty attributes, source then target. It is kept so the caller can read it through
 * getNewAttributeMapping after run.
 */
package com.selvovo.internal.sync.studio.ui.model.operations;

import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;

/**
 * Operation to add a new attribute mapping
 * 
 * 
 */
public class NewMappingOperation implements Runnable {

	/**
	 * Null until run; each run replaces it with the newly created mapping.
	 */
	private AttributeMapping attributeMapping;
	private final SyncMappingEditorInput editorInput;

	public NewMappingOperation(SyncMappingEditorInput editorInput) {
		this.editorInput = editorInput;
	}

	@Override
	public void run() {
		// The mapping is built before it is added, so it enters the list with both attributes
		// already present.
		createAttributeMapping();
		editorInput.getTaskMapping().getAttributeMapping().add(attributeMapping);
	}

	public AttributeMapping getNewAttributeMapping() {
		return attributeMapping;
	}

	/**
	 * create an empty AttributeMapping
	 */
	private void createAttributeMapping() {
		attributeMapping = new AttributeMapping();

		// create bi-directional attributes
		Attribute sourceAttribute = new Attribute();
		attributeMapping.getAttribute().add(sourceAttribute);

		Attribute targetAttribute = new Attribute();
		attributeMapping.getAttribute().add(targetAttribute);

	}

}
