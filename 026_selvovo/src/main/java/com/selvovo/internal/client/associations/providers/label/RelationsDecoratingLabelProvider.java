/*
 * Wraps a TaskRelationLabelProvider together with a decorator and picks folder icons for category
 * nodes in the relations tree. getImage maps TaskRelationKind values and the known relation
 * providers to folder images drawn with the clear overlay, and hands every other element to the
 * wrapped provider through super. The table column text and image methods return null, and the
 * per-column font ignores the column and uses the element's font.
 */
package com.selvovo.internal.client.associations.providers.label;

import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.ui.AbstractCustomRelationsProvider;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.client.associations.providers.content.ImplicitRelationsContentProvider;
import com.selvovo.internal.client.associations.providers.content.ParentTaskProvider;
import com.selvovo.internal.client.associations.providers.content.SubtaskProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.IThemeManager;

/**
 * Label provider that retrieves the proper image for a relation or relation category.
 */
@SuppressWarnings({ "restriction", "deprecation" })
public class RelationsDecoratingLabelProvider extends DecoratingLabelProvider implements ITableLabelProvider,
		ITableFontProvider, IColorProvider {

	IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();

	public RelationsDecoratingLabelProvider(TaskRelationLabelProvider provider, ILabelDecorator decorator) {
		super(provider, decorator);
	}

	public String getColumnText(Object obj, int columnIndex) {
		return null;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	// The column index is ignored, so every column gets the same font as the element as a whole.
	public Font getFont(Object element, int columnIndex) {
		return super.getFont(element);
	}

	@Override
	public Image getImage(Object element) {
		// LINK and EMBEDDED share the web folder icon. Any kind not listed here, for example
		// DEPENDENCY, gets the generic task folder.
		if (element instanceof TaskRelationKind) {
			switch ((TaskRelationKind) element) {
			case DEFECT:
				return getOverlaidImage(TasktopCommonsImages.DEFECT_FOLDER);
			case LINK:
			case EMBEDDED:
				return getOverlaidImage(TasktopCommonsImages.WEB_FOLDER);
			case PRIVATE:
				return getOverlaidImage(TasktopCommonsImages.PRIVATE_FOLDER);
			default:
				return getOverlaidImage(TasktopCommonsImages.TASK_FOLDER);
			}
		} else if (element instanceof ImplicitRelationsContentProvider) {
			return getOverlaidImage(TasktopCommonsImages.WEB_FOLDER);
		} else if (element instanceof ParentTaskProvider || element instanceof SubtaskProvider) {
			return getOverlaidImage(TasktopCommonsImages.TASK_FOLDER);
		} else if (element instanceof AbstractCustomRelationsProvider) {
			return getOverlaidImage(((AbstractCustomRelationsProvider) element).getFolderImage());
		} else {
			// This covers individual relations and tasks, which reach TaskRelationLabelProvider's
			// per-element image logic through the wrapped provider.
			return super.getImage(element); // Use this default provider to get to a TaskElement providing an image
											// descriptor
		}
	}

	/**
	 * @return an Image where the giving imageDescriptor has the clear overlay composited over it.
	 */
	protected Image getOverlaidImage(ImageDescriptor imageDescriptor) {
		return CommonImages.getCompositeTaskImage(imageDescriptor, CommonImages.OVERLAY_CLEAR, true);
	}
}
