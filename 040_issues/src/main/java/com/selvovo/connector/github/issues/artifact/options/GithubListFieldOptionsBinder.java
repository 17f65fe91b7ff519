/*
 * Tells the platform which operation lists the allowed values of each selectable field, with one
 * override per context: schema scope, artifact, artifact handle, artifact search and person
 * search. Every context gets repository options, and all but person search also get type options.
 * Only the artifact overload also binds labels and states; labels are fetched from the
 * repository's own label list and states are the fixed open and closed pair.
 */
package com.selvovo.connector.github.issues.artifact.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.connector.github.issues.GithubFieldTemplates;
import com.selvovo.connector.github.issues.repository.GithubListRepositoriesOperation;

public class GithubListFieldOptionsBinder extends ListArtifactFieldOptionsOperationBinderOperation {

	@Override
	protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
			ListFieldOptionsOperationBinder binder) {
		binder.bind(GithubListRepositoriesOperation.class, GithubFieldTemplates.REPOSITORY);
		binder.bind(GithubListTypesOperation.class, ArtifactFields.TYPE);
	}

	@Override
	protected void bindListFieldOptionsOperations(Artifact artifact,
			ListFieldOptionsOperationBinder binder) {
		// Labels and status are bound only in this overload, not for schema scopes, handles or
		// searches.
		binder.bind(GithubListRepositoriesOperation.class, GithubFieldTemplates.REPOSITORY);
		binder.bind(GithubListLabelsOperation.class, GithubFieldTemplates.LABELS);
		binder.bind(GithubListStatesOperation.class, ArtifactFields.STATUS);
		binder.bind(GithubListTypesOperation.class, ArtifactFields.TYPE);		
	}

	@Override
	protected void bindListFieldOptionsOperations(ArtifactHandle handle, ListFieldOptionsOperationBinder binder) {
		binder.bind(GithubListRepositoriesOperation.class, GithubFieldTemplates.REPOSITORY);
		binder.bind(GithubListTypesOperation.class, ArtifactFields.TYPE);		
	}

	@Override
	protected void bindListFieldOptionsOperations(SearchDefinition search, ListFieldOptionsOperationBinder binder) {
		binder.bind(GithubListRepositoriesOperation.class, GithubFieldTemplates.REPOSITORY);
		binder.bind(GithubListTypesOperation.class, ArtifactFields.TYPE);	
		
	}

	@Override
	protected void bindListFieldOptionsOperations(PersonSearchScope search, ListFieldOptionsOperationBinder binder) {
		// Person searches bind only the repository choice.
		binder.bind(GithubListRepositoriesOperation.class, GithubFieldTemplates.REPOSITORY);
		
	}

}
