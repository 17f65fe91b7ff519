/*
 * Supplies the text shown for viewer elements, using a favorite query's display name and falling
 * back to the default JFace label text for anything else.
 */
package com.selvovo.internal.hp.qc.ui.commons;

import com.selvovo.internal.hp.qc.core.model.QCFavoriteQuery;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

public class QCFavoriteLabelProvider extends LabelProvider implements IBaseLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof QCFavoriteQuery) {
			return ((QCFavoriteQuery) element).getDisplayName();
		} else {
			return super.getText(element);
		}
	}
}
