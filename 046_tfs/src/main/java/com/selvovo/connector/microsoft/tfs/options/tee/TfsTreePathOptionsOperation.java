/*
 * Base class for tree-path options. On each call it resolves the context project through
 * TfsReadProjectHandler. It then lets TfsHierarchyNodeOptionsFromTreeSearch walk the area or
 * iteration tree that the subclass picks with getTreePathType. Options are ordered by label.
 */
package com.selvovo.connector.microsoft.tfs.options.tee;

import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadProjectHandler;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public abstract class TfsTreePathOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	/**
	 * Decides which tree is walked; any value other than AREA_PATH walks the iteration tree.
	 */
	public abstract TfsTreePathType getTreePathType();

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {

		Project projectChecked = getProjectChecked();

		return new TfsHierarchyNodeOptionsFromTreeSearch(projectChecked, getTreePathType())
				.getOptions();
	}

	private Project getProjectChecked() {
		TfsReadProjectHandler projectHandler = new TfsReadProjectHandler(tfs.get().getWorkItemClient());
		return projectHandler.getProjectChecked(getContext());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
