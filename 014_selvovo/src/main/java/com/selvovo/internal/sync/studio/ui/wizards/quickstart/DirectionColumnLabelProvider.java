/*
 * Supplies the icon for the mapping table's direction column: each AttributeMapping's direction
 * image, with an error marker overlaid when the mapping has errors.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.sync.core.persistence.AttributeMapping;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.graphics.Image;

public class DirectionColumnLabelProvider extends ColumnLabelProvider {

	@Override
	public Image getImage(Object element) {
		if (element instanceof AttributeMapping) {
			AttributeMapping mapping = (AttributeMapping) element;
			ImageDescriptor image = SyncUiUtil.getDirectionImage(mapping);
			// The test is on null only, so any non-null errors value gets the overlay.
			if (mapping.getErrors() != null) {
				image = TasktopSyncServerImages.getImageDescriptorWithOverlay(image, CommonImages.OVERLAY_ERROR, false,
						false);
			}
			return CommonSyncImages.getImage(image);
		}
		// Elements that are not mappings get the ColumnLabelProvider default.
		return super.getImage(element);
	}

	public String getText(Object element) {
		return Messages.DirectionColumnLabelProvider_Empty_String;
	}
}
