/*
 * Column label provider for the attribute mapping viewer, with one instance per column index. For
 * an AttributeMapping, column 0 shows the source attribute label and column 2 the target label.
 * Column 1 shows a direction image, with an error overlay when the mapping has errors. For an
 * AttributeHandler, getTextForHandler resolves column 0 against the source schema and column 1
 * against the target schema. Labels come from SyncUiUtil, using schemas that SyncModelUtil obtains
 * for the editor input, and getForeground greys out cells that show no real attribute label.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.AttributeHandler;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SyncAttributeLabelProvider extends ColumnLabelProvider {
	private final SyncMappingEditorInput input;
	/**
	 * Fixed at construction. Mappings use 0 and 2 for text and 1 for the image, handlers use 0 and
	 * 1, and any other index yields no text.
	 */
	private int column = 0;

	public SyncAttributeLabelProvider(SyncMappingEditorInput input, int column) {
		this.input = input;
		this.column = column;
	}

	@Override
	public Image getImage(Object element) {
		if (column == 1 && element instanceof AttributeMapping) {
			AttributeMapping mapping = (AttributeMapping) element;
			ImageDescriptor directionImage = SyncUiUtil.getDirectionImage(mapping);
			// Any non-null errors value adds the error overlay to the direction image.
			if (mapping.getErrors() != null) {
				directionImage = TasktopSyncServerImages.getImageDescriptorWithOverlay(directionImage,
						CommonImages.OVERLAY_ERROR, false, false);
			}
			return CommonSyncImages.getImage(directionImage);

		}
		return null;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof AttributeMapping) {

			AttributeMapping mapping = (AttributeMapping) element;
			return getTextForMapping(mapping, column, input);
		} else if (element instanceof AttributeHandler) {
			AttributeHandler mapping = (AttributeHandler) element;
			return getTextForHandler(mapping, column, input);
		}
		return null;
	}

	/**
	 * Returns the label of the handler's attribute, looked up by id or key in the schema for the given column.
	 */
	public static String getTextForHandler(AttributeHandler mapping, int column, SyncMappingEditorInput input) {
		// With neither an id nor a key set, the handler names no attribute and is shown as None.
		if (StringUtils.isEmpty(mapping.getId()) && StringUtils.isEmpty(mapping.getKey())) {
			return Messages.SyncAttributeLabelProvider_None;
		}
		if (column == 0) {
			// The id takes precedence, and the key is consulted only when the id is empty.
			if (!StringUtils.isEmpty(mapping.getId())) {
				RepositorySchema sourceSchema = SyncModelUtil.getSourceSchema(input);
				// Without a source schema, the raw id is shown as it is.
				if (sourceSchema == null) {
					return mapping.getId();
				}
				if (sourceSchema.getAttributeMetaData(mapping.getId()) != null) {
					return SyncUiUtil.getAttributeHandlerLabel(mapping, sourceSchema);
				}
			} else if (!StringUtils.isEmpty(mapping.getKey())) {
				RepositorySchema sourceSchema = SyncModelUtil.getSourceSchema(input);
				if (sourceSchema == null) {
					return mapping.getKey();
				}
				if (sourceSchema.getAttributeMetaDataByKey(mapping.getKey()) != null) {
					return SyncUiUtil.getAttributeHandlerLabel(mapping, sourceSchema);
				}
			}
		} else if (column == 1) {
			// Column 1 follows the same steps as column 0 but resolves against the target schema.
			if (!StringUtils.isEmpty(mapping.getId())) {
				RepositorySchema targetSchema = SyncModelUtil.getTargetSchema(input);
				if (targetSchema == null) {
					return mapping.getId();
				}
				if (targetSchema.getAttributeMetaData(mapping.getId()) != null) {
					return SyncUiUtil.getAttributeHandlerLabel(mapping, targetSchema);
				}
			} else if (!StringUtils.isEmpty(mapping.getKey())) {
				RepositorySchema targetSchema = SyncModelUtil.getTargetSchema(input);
				if (targetSchema == null) {
					return mapping.getKey();
				}
				if (targetSchema.getAttributeMetaDataByKey(mapping.getKey()) != null) {
					return SyncUiUtil.getAttributeHandlerLabel(mapping, targetSchema);
				}
			}
		}
		// Reached when the schema has no metadata for the id or key, or when the column is neither
		// 0 nor 1; for example, a set id with a schema present but an unknown attribute yields
		// null.
		return null;
	}

	public static String getTextForMapping(AttributeMapping mapping, int column, SyncMappingEditorInput input) {
		if (column == 0) {
			// A mapping with all its attribute elements that needs no source attribute shows None;
			// otherwise its source label or the select prompt is shown.
			if (mapping.hasAllAttributeElements() && !mapping.needsAttribute(TaskMapping.Position.FIRST)) {
				return Messages.SyncAttributeLabelProvider_None;
			}
			String attributeLabel = SyncUiUtil.getSourceLabel(SyncModelUtil.getSourceSchema(input), mapping);
			// An empty label means no source attribute is chosen yet, so the prompt to select one
			// is shown instead.
			if (StringUtils.isEmpty(attributeLabel)) {
				return Messages.SyncAttributeLabelProvider_SelectAttribute;
			}
			return attributeLabel;
		} else if (column == 2) {
			if (mapping.hasAllAttributeElements() && !mapping.needsAttribute(TaskMapping.Position.SECOND)) {
				return Messages.SyncAttributeLabelProvider_None;
			}
			String attributeLabel = SyncUiUtil.getTargetLabel(SyncModelUtil.getTargetSchema(input), mapping);
			if (StringUtils.isEmpty(attributeLabel)) {
				return Messages.SyncAttributeLabelProvider_SelectAttribute;
			}
			return attributeLabel;
		}
		return null;
	}

	public int getColumn() {
		return column;
	}

	@Override
	public Color getForeground(Object element) {
		if (element instanceof AttributeMapping) {

			AttributeMapping mapping = (AttributeMapping) element;
			if (column == 0) {
				// The default color (null) applies only when the cell shows a real source label,
				// the exact inverse of the cases where getTextForMapping shows None or the select
				// prompt; both of those cases are grey.
				if ((!mapping.hasAllAttributeElements() || mapping.needsAttribute(TaskMapping.Position.FIRST))
						&& !StringUtils.isEmpty(SyncUiUtil.getSourceLabel(SyncModelUtil.getSourceSchema(input), mapping))) {
					return null;
				}
				return Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
			} else if (column == 2) {
				if ((!mapping.hasAllAttributeElements() || mapping.needsAttribute(TaskMapping.Position.SECOND))
						&& !StringUtils
								.isEmpty(SyncUiUtil.getTargetLabel(SyncModelUtil.getTargetSchema(input), mapping))) {
					return null;
				}
				return Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
			}
		}
		// Handlers, other elements and column 1 keep the viewer's default foreground.
		return null;
	}
}
