/*
 * Builds a flat option list from one tree of a project. The project itself comes first, keyed by
 * its numeric ID and labelled with its name. After it come the nodes of the area or iteration
 * tree, chosen by the path type, in depth-first pre-order. Each node is keyed by its ID and
 * labelled with its full path.
 */
package com.selvovo.connector.microsoft.tfs.options.tee;

import com.microsoft.tfs.core.clients.workitem.node.Node;
import com.microsoft.tfs.core.clients.workitem.node.NodeCollection;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.ArrayList;
import java.util.List;

public class TfsHierarchyNodeOptionsFromTreeSearch {

	private final Project project;
	private final TfsTreePathType treePathType;

	public TfsHierarchyNodeOptionsFromTreeSearch(Project project, TfsTreePathType type) {
		this.project = project;
		this.treePathType = type;
	}

	public List<ValueWithLabel> getOptions() {
		List<ValueWithLabel> options = new ArrayList<>();

		options.add(rootNode());

		NodeCollection rootNodes = getRootNodeCollection();
		recursivelyAddNodes(rootNodes, options);
		return options;
	}

	private ValueWithLabel rootNode() {
		return ValueWithLabel.create(String.valueOf(project.getID()), project.getName());
	}

	private NodeCollection getRootNodeCollection() {
		// Any type other than AREA_PATH, which here means ITERATION_PATH, selects the iteration
		// tree.
		return (treePathType == TfsTreePathType.AREA_PATH) ? project.getAreaRootNodes()
				: project.getIterationRootNodes();
	}

	/**
	 * A node's children are added right after the node itself, so in this list a parent always
	 * precedes all of its descendants.
	 */
	private void recursivelyAddNodes(NodeCollection nodes, List<ValueWithLabel> options) {
		for (Node node : nodes.getNodes()) {
			options.add(ValueWithLabel.create(String.valueOf(node.getID()), node.getPath()));
			recursivelyAddNodes(node.getChildNodes(), options);
		}
	}

}
