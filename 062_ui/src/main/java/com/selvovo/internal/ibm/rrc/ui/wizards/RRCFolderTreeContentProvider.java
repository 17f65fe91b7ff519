package com.selvovo.internal.ibm.rrc.ui.wizards;

import com.selvovo.internal.ibm.rrc.core.client.model.RRCFolder;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content Provider aware of {@link RRCFolder} object instances. The corresponding model is
 * strictly a tree and is modeled in the bean via a bi-directional tree implementation of
 * the {@link RRCFolder} bean.
 */
public class RRCFolderTreeContentProvider implements ITreeContentProvider {

	/**
	 * A FolderRoot input yields its root folder as the only top element, so the root stays visible
	 * and checkable. Any other input falls back to its own children.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof RRCFolderRepositoryQueryPage.FolderRoot) {
			RRCFolderRepositoryQueryPage.FolderRoot root = (RRCFolderRepositoryQueryPage.FolderRoot) inputElement;
			return new Object[] { root.getRootFolder() };
		} else {
			// Should not occur
			return getChildren(inputElement);
		}
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof RRCFolder) {
			RRCFolder parentFolder = (RRCFolder) parentElement;
			return parentFolder.getChildren().toArray();
		} else {
			// Non-folder elements have no children, so the tree treats them as leaves.
			return new Object[0];
		}
	}

	@Override
	public RRCFolder getParent(Object element) {
		if (element instanceof RRCFolder) {
			RRCFolder folder = (RRCFolder) element;
			return folder.getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof RRCFolder) {
			RRCFolder folder = (RRCFolder) element;
			return !folder.getChildren().isEmpty();
		} else {
			return false;
		}
	}

}
