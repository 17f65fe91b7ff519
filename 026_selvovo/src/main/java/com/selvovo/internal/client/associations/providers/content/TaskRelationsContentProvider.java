/*
 * Tree content provider that groups a part's relations by kind. The top level is the set of kinds
 * from the part's relation mapper, plus PRIVATE when the part's task has private links. Each
 * kind's children are its relations, and the PRIVATE kind's children come from
 * PrivateLinksProvider instead of the mapper. Both dispose and inputChanged set the part's
 * relation mapper to null.
 */
package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;

import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TaskRelationsContentProvider implements ITreeContentProvider {

	private final AbstractTaskRelationsPart abstractTaskRelationsPart;

	public TaskRelationsContentProvider(AbstractTaskRelationsPart abstractTaskRelationsPart) {
		this.abstractTaskRelationsPart = abstractTaskRelationsPart;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// Checked before the general kind branch so that the private kind reads the private links
		// store rather than the mapper.
		if (parentElement == TaskRelationKind.PRIVATE) {
			return PrivateLinksProvider.getPrivateLinks(abstractTaskRelationsPart.getTask());
		} else if (parentElement instanceof TaskRelationKind) {
			Set<TaskRelation> relations = abstractTaskRelationsPart.getRelationMapper().getRelations(
					(TaskRelationKind) parentElement);
			// A kind the mapper has no set for yields an empty array instead of null.
			if (relations != null) {
				return relations.toArray();
			}
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof TaskRelation) {
			// A relation's parent is its kind, matching the top-level nodes returned by
			// getElements.
			return ((TaskRelation) element).getKind();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasChildren(Object element) {
		// Computes the full child array just to test emptiness; for the private kind this reads
		// the private links store.
		return getChildren(element).length > 0;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		Set<TaskRelationKind> kinds = abstractTaskRelationsPart.getRelationMapper().getKinds();
		if (PrivateLinksProvider.hasPrivateLinks(abstractTaskRelationsPart.getTask())) {
			// PRIVATE is added to the set returned by getKinds, so the private node appears only
			// when at least one private link exists.
			kinds.add(TaskRelationKind.PRIVATE);
		}
		return kinds.toArray();
	}

	@Override
	public void dispose() {
		abstractTaskRelationsPart.setRelationMapper(null);
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The part's mapper is cleared on every input change, and dispose does the same.
		abstractTaskRelationsPart.setRelationMapper(null);
	}

}
