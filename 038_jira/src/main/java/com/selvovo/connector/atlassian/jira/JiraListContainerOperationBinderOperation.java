/*
 * Registers the same three folder-listing operations with a ListContainerOperationBinder whether
 * binding is requested for an artifact, a schema scope or a containment, since every overload
 * ignores its first argument and delegates to bind.
 */
package com.selvovo.connector.atlassian.jira;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinder;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinderOperation;
import com.selvovo.connector.atlassian.jira.options.JiraR4JListFoldersOperation;
import com.selvovo.connector.atlassian.jira.options.JiraXRayListFoldersOperation;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;

public class JiraListContainerOperationBinderOperation extends ListContainerOperationBinderOperation {

	@Override
	protected void bindListContainerOperations(Artifact artifact, ListContainerOperationBinder binder) {
		bind(binder);
	}

	@Override
	protected void bindListContainerOperations(ArtifactSchemaScope artifactSchemaScope,
			ListContainerOperationBinder binder) {
		bind(binder);
	}

	@Override
	protected void bindListContainerOperations(Containment containment, ListContainerOperationBinder binder) {
		bind(binder);
	}

	/**
	 * JiraR4JListFoldersOperation is bound twice, to the single parent-folder field and to the
	 * parent-folders template, so either field is served by it; the XRay parent-folder field gets
	 * its own operation.
	 */
	private void bind(ListContainerOperationBinder binder) {
		binder.bind(JiraR4JListFoldersOperation.class, JiraR4JFolderSchema.PARENT_FOLDER);
		binder.bind(JiraR4JListFoldersOperation.class, JiraFieldTemplates.PARENT_FOLDERS);
		binder.bind(JiraXRayListFoldersOperation.class, JiraFieldTemplates.X_RAY_PARENT_FOLDER);
	}
}
