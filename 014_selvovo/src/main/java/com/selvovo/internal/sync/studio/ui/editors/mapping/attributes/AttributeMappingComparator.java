/*
 * Sorts attribute mapping rows by the column tracked in the base comparator. It compares,
 * case-insensitively, the text that SyncAttributeLabelProvider would show in that column. If
 * either node is not an AttributeMapping, the pair compares as equal (0).
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.ModelNode;

public class AttributeMappingComparator extends AbstractSyncMappingComparator {

	public AttributeMappingComparator(SyncMappingEditorInput input) {
		super(input);
	}

	@Override
	protected int compareByColumn(ModelNode node1, ModelNode node2) {
		if (node1 instanceof AttributeMapping && node2 instanceof AttributeMapping) {
			String label1 = SyncAttributeLabelProvider.getTextForMapping((AttributeMapping) node1, getColumn(),
					getInput());
			String label2 = SyncAttributeLabelProvider.getTextForMapping((AttributeMapping) node2, getColumn(),
					getInput());
			return compareIgnoreCase(label1, label2);
		}
		return 0;
	}

}
