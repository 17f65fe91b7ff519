/*
 * Binds container listing operations to the TFS container fields. Plan containers are listed by
 * TfsListTestPlansOperation, while parent suite containers and the test suites field are listed by
 * TfsListTestSuitesOperation. Artifacts and containments get the same three bindings; schema
 * scopes get none.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinder;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinderOperation;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

public class TfsListContainerOperationBinder extends ListContainerOperationBinderOperation {

	@Override
	protected void bindListContainerOperations(Artifact artifact, ListContainerOperationBinder binder) {
		// These three bindings match the containment overload below; a field added to one should
		// be checked against the other.
		binder.bind(TfsListTestPlansOperation.class, TfsFieldTemplates.PARENT_PLAN_CONTAINER);
		binder.bind(TfsListTestSuitesOperation.class, TfsFieldTemplates.PARENT_SUITE_CONTAINER);
		binder.bind(TfsListTestSuitesOperation.class, TfsFieldTemplates.TEST_SUITES);
	}

	/**
	 * Empty, so no container field of a schema scope gets a listing operation from this binder.
	 */
	@Override
	protected void bindListContainerOperations(ArtifactSchemaScope artifactSchemaScope,
			ListContainerOperationBinder binder) {
	}

	@Override
	protected void bindListContainerOperations(Containment containment, ListContainerOperationBinder binder) {
		binder.bind(TfsListTestPlansOperation.class, TfsFieldTemplates.PARENT_PLAN_CONTAINER);
		binder.bind(TfsListTestSuitesOperation.class, TfsFieldTemplates.PARENT_SUITE_CONTAINER);
		binder.bind(TfsListTestSuitesOperation.class, TfsFieldTemplates.TEST_SUITES);
	}
}
