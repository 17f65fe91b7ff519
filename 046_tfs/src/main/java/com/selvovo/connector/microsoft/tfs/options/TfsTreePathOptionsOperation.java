/*
 * Base for options that list a project's node tree: a subclass supplies the root NodeCollection.
 * The result starts with one entry for the project itself, then lists every node depth-first, with
 * its ID as value and its path as label. The project is resolved from the context once per
 * instance and cached, because both the root entry and the subclasses' getNodeCollection call
 * getProject.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.node.Node;
import com.microsoft.tfs.core.clients.workitem.node.NodeCollection;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsReadProjectHandler;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public abstract class TfsTreePathOptionsOperation extends ListFieldOptionsOperation {
    @Inject
    private TfsTeamProjectCollectionProvider tfs;
    @Nullable
    private Project project;

    public abstract NodeCollection getNodeCollection();

    @SuppressWarnings("nullness")
    @Override
    protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> options = Lists.newArrayList(rootNode());
        recursivelyAddNodes(getNodeCollection(), options);
        return options;
    }

    private ValueWithLabel rootNode() {
        Project project = getProject();
        return ValueWithLabel.create(String.valueOf(project.getID()), project.getName());
    }

    protected Project getProject() {
        if (project == null) {
            WorkItemClient client = tfs.get().getWorkItemClient();
            TfsReadProjectHandler projectHandler = new TfsReadProjectHandler(client);
            project = projectHandler.getProjectChecked(getContext());
        }
        return Preconditions.checkNotNull(project);
    }

    /**
     * Pre-order walk: each node is added before its children. A tree of A with child B and sibling
     * C lists A, B, C after the project entry, and the recursion depth follows the tree depth.
     */
    private void recursivelyAddNodes(NodeCollection nodes, List<ValueWithLabel> options) {
        for (Node node : nodes.getNodes()) {
            options.add(ValueWithLabel.create(String.valueOf(node.getID()), node.getPath()));
            recursivelyAddNodes(node.getChildNodes(), options);
        }
    }
}
