/*
 * Shared base for options read from a classification node tree such as areas or iterations.
 * retrieveAndBuildOptions fetches the root node for the given tree type, then walks the tree depth
 * first. Each node with an id and a non-empty name becomes an option whose id is the node id and
 * whose label is its full path from the root, joined by backslashes. During the walk the only
 * shared state is the ancestor name deque, kept balanced by a push before each child and a pop
 * after it.
 */
package com.selvovo.connector.microsoft.tfs.options.rest;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsTreePathType;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemClassificationNode;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public abstract class TfsListClassificationNodesUsingRestOperation extends ListFieldOptionsOperation {

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RestClient restClient;

	@Inject
	private Entity context;

	protected List<ValueWithLabel> retrieveAndBuildOptions(TfsTreePathType treePathType) {
		ValueWithLabel collection = context.getAttributeChecked(TfsFieldTemplates.COLLECTION);
		ValueWithLabel project = context.getAttributeChecked(ArtifactFields.PROJECT);
		TfsWorkItemClassificationNode root = restClient.doGet(
				TfsRestUrlUtils.getClassificationNodesUrl(repository, collection, project, treePathType),
				TfsWorkItemClassificationNode.class);

		List<ValueWithLabel> options = new ArrayList<>();
		// Stack of ancestor names whose head is the nearest ancestor; it starts empty, so the
		// root's label is just its own name.
		Deque<String> ancestorNames = new ArrayDeque<>();
		addOptionsRecursively(root, options, ancestorNames);

		return options;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

	public static void addOptionsRecursively(TfsWorkItemClassificationNode parentNode, List<ValueWithLabel> options,
			Deque<String> ancestorNames) {
		// Nodes without an id or name are left out as options, but their children are still
		// visited.
		if (hasRequiredValues(parentNode)) {
			options.add(valueWithLabel(parentNode, ancestorNames));
		}
		// Traversal is pre-order: a parent's option is added before any option from its subtree.
		for (TfsWorkItemClassificationNode childNode : parentNode.getChildren()) {
			// Pushing before and popping after each child keeps the deque equal to the path from
			// the root down to this parent, whatever the child's subtree pushed.
			ancestorNames.push(parentNode.getName());
			addOptionsRecursively(childNode, options, ancestorNames);
			ancestorNames.pop();
		}
	}

	private static boolean hasRequiredValues(TfsWorkItemClassificationNode node) {
		return node.getId() != null && TfsPreconditions.isNotNullOrEmpty(node.getName());
	}

	private static ValueWithLabel valueWithLabel(TfsWorkItemClassificationNode classificationNode,
			Deque<String> ancestorNames) {
		// The numeric node id becomes the option id as its decimal string, for example 42 becomes
		// "42".
		String id = String.valueOf(classificationNode.getId());
		String path = buildPath(TfsPreconditions.checkNotNull(classificationNode.getName()), ancestorNames);
		return ValueWithLabel.create(id, path);
	}

	/**
	 * Example: root "Proj", child "Team", grandchild "Sprint1". At Sprint1 the deque head is
	 * "Team" followed by "Proj", and descendingIterator yields Proj then Team, giving
	 * "Proj\Team\Sprint1".
	 */
	private static String buildPath(String name, Deque<String> parentNames) {
		StringBuilder sb = new StringBuilder();
		for (Iterator<String> it = parentNames.descendingIterator(); it.hasNext();) {
			sb.append(it.next()).append("\\");
		}
		sb.append(name);
		return sb.toString();
	}
}
