/*
 * Orders attribute handlers by the text shown in the chosen column, compared case-insensitively.
 * Both texts come from SyncAttributeLabelProvider.getTextForHandler, using the comparator's
 * current column and input, so sorting follows what the column displays. Nodes that are not
 * handlers compare as equal.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.AttributeHandler;
import com.selvovo.sync.core.persistence.ModelNode;

public class AttributeHandlerComparator extends AbstractSyncMappingComparator {

	public AttributeHandlerComparator(SyncMappingEditorInput input) {
		super(input);
	}

	@Override
	protected int compareByColumn(ModelNode e1, ModelNode e2) {
		if (e1 instanceof AttributeHandler && e2 instanceof AttributeHandler) {
			String text1 = SyncAttributeLabelProvider.getTextForHandler((AttributeHandler) e1, getColumn(), getInput());
			String text2 = SyncAttributeLabelProvider.getTextForHandler((AttributeHandler) e2, getColumn(), getInput());
			return compareIgnoreCase(text1, text2);
		}
		return 0;
	}
}
