/*
 * Supplies the project's iteration root nodes as the tree the inherited tree-path listing walks.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.microsoft.tfs.core.clients.workitem.node.NodeCollection;

public class TfsIterationOptionsOperation extends TfsTreePathOptionsOperation {

    @Override
    public NodeCollection getNodeCollection() {
        return getProject().getIterationRootNodes();
    }

}
