package com.selvovo.internal.sync.studio.ui;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.schema.RepositorySchema;

/**
 * Tree of a repository schema: its attributes, each with its child attributes. Any other input (an empty array
 * until a schema exists) shows its elements.
 */
public class SchemaContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof RepositorySchema) {
			return ((RepositorySchema) inputElement).getAttributeMetaDatas().toArray();
		}
		if (inputElement instanceof Object[]) {
			return (Object[]) inputElement;
		}
		return new Object[0];
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof AttributeMetaData) {
			Collection<AttributeMetaData> children = ((AttributeMetaData) parentElement).getChildren();
			if (children != null) {
				return children.toArray();
			}
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
