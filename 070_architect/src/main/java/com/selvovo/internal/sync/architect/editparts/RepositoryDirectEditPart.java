/*
 * Edit part for a RepositoryNode drawn as a RepositoryFigure. Both connection methods scan the
 * same edge list and fresh-build their result each call. Because the ends are compared by
 * identity, a connection whose two ends are the same node appears in both the source and the
 * target list.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.RepositoryFigure;
import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.model.connections.RepositoryDirectConnection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart of a repository node. Edge connections in which the repository is the first repository are its source
 * connections, those in which it is the second repository are its target connections.
 */
public class RepositoryDirectEditPart extends GenericEditPart {
	@Override
	protected IFigure createFigure() {
		return new RepositoryFigure(getModel());
	}

	public RepositoryNode getRepository() {
		return (RepositoryNode) getModel();
	}

   	@Override
	protected List getModelSourceConnections() {
   		List<RepositoryDirectConnection> connections = new ArrayList<RepositoryDirectConnection>();
   		for (Object object :  getRepository().getRespositoryEdgeConnections()) {
   			// Every element of the edge list is cast, so any object there that is not a
   			// RepositoryDirectConnection makes this throw ClassCastException.
   			RepositoryDirectConnection connection = (RepositoryDirectConnection)object;
   			// Identity comparison: an equal but distinct RepositoryNode object at an end does not
   			// count as this repository.
   			if (connection.getRepository1() == getRepository()){
   				connections.add(connection);
   			}
		}
   		return connections;
	}

	@Override
	protected List getModelTargetConnections() {
   		List<RepositoryDirectConnection> connections = new ArrayList<RepositoryDirectConnection>();
   		for (Object object :  getRepository().getRespositoryEdgeConnections()) {
   			RepositoryDirectConnection connection = (RepositoryDirectConnection)object;
   			if (connection.getRepository2() == getRepository()){
   				connections.add(connection);
   			}
		}
   		return connections;
	}

}
