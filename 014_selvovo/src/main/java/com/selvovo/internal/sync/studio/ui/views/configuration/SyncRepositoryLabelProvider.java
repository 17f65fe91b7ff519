/*
 * Supplies tree labels and icons: ServerUiObject nodes provide their own label and image
 * descriptor, and any other element falls back to the default LabelProvider text and image.
 */
package com.selvovo.internal.sync.studio.ui.views.configuration;

import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.graphics.Image;

public class SyncRepositoryLabelProvider extends LabelProvider {

	@Override
	public Image getImage(Object object) {

		// A null descriptor skips the cache lookup and uses the default image.
		if (object instanceof ServerUiObject && ((ServerUiObject) object).getImage() != null) {
			// use common images to re-use cached images
			return CommonImages.getImage(((ServerUiObject) object).getImage());
		}
		// The default LabelProvider returns no image.
		return super.getImage(object);
	}

	@Override
	public String getText(Object object) {
		if (object instanceof ServerUiObject) {
			// The label comes straight from the node, so a subclass returning null leaves the item
			// without text.
			return ((ServerUiObject) object).getLabel();
		}
		return super.getText(object);
	}

}
