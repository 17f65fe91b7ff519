/*
 * Supplies the text and colour for one side of an attribute-mapping column. Each instance is fixed
 * to the source side or the target side by a constructor flag, which chooses both the schema label
 * lookup and the mapping position that is checked. A cell shows a label only for an
 * AttributeMapping whose side yields a non-empty label. Every other cell, including any element
 * that is not an AttributeMapping, shows the None message in gray.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class RepositoryColumnLabelProvider extends ColumnLabelProvider {

	/**
	 * Schema passed to SyncUiUtil when the attribute label is resolved.
	 */
	private final RepositorySchema respositorySchema;
	/**
	 * True makes this column use the FIRST position and the source label, and false makes it use
	 * the SECOND position and the target label.
	 */
	private final boolean isSourceRepository;

	public RepositoryColumnLabelProvider(RepositorySchema repositorySchema, boolean isSourceRepository) {
		super();
		this.respositorySchema = repositorySchema;
		this.isSourceRepository = isSourceRepository;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof AttributeMapping) {
			AttributeMapping mapping = (AttributeMapping) element;
			// when the attribute elements are incomplete or an attribute still needs
			// to be added, fall back on the UI model label (getAttributeLabel...)
			if (!mapping.hasAllAttributeElements() || needsAttribute(mapping)) {
				String attributeLabel = getAttributeLabel(mapping);
				if (!StringUtils.isEmpty(attributeLabel)) {
					return attributeLabel;
				}
			}
		}

		return Messages.RepositoryColumnLabelProvider_None;
	}

	@Override
	public Color getForeground(Object element) {
		String text = getText(element);
		// The comparison ignores case, so a real label that equals the None text apart from case
		// is also grayed.
		if (text.equalsIgnoreCase(Messages.RepositoryColumnLabelProvider_None)) {
			return Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
		}

		return super.getForeground(element);
	}

	/**
	 * Maps the column side onto the TaskMapping position, with source as FIRST and target as
	 * SECOND.
	 */
	private boolean needsAttribute(AttributeMapping mapping) {
		if (isSourceRepository) {
			return mapping.needsAttribute(TaskMapping.Position.FIRST);
		} else {
			return mapping.needsAttribute(TaskMapping.Position.SECOND);
		}
	}

	private String getAttributeLabel(AttributeMapping mapping) {
		if (isSourceRepository) {
			return SyncUiUtil.getSourceLabel(respositorySchema, mapping);
		}
		return SyncUiUtil.getTargetLabel(respositorySchema, mapping);
	}
}
