/*
 * Records which implementation class serves each artifact-service SPI operation by forwarding
 * every bind call to one shared BindingCollector. Each call passes a pair: the SPI operation class
 * as the key and the caller's implementation class as the value. The constructor first registers
 * DefaultArtifactServiceCapabilitiesOperation as the default for
 * DefineArtifactServiceCapabilitiesOperation, so that key has an entry even if no bind method
 * names it. The bind methods keep no state of their own and can be called in any order. The
 * generic bound on each parameter lets the compiler reject an implementation class that does not
 * extend the operation it is bound to.
 */
package com.selvovo.artifacts.spi;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactLinkSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefinePersonSearchScopeSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.artifacts.spi.containment.DefineContainmentSchemaOperation;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinderOperation;
import com.selvovo.artifacts.spi.person.ListPersonsOperation;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.artifacts.spi.state.RetrieveArtifactSchemaScopeStateOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestParameterCreationSchemaOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestParameterSchemaOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestStepCreationSchemaOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestStepSchemaOperation;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.spi.transition.RetrieveArtifactWorkflowOperation;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogCreationSchemaOperation;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogSchemaOperation;
import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.spi.DefaultArtifactServiceCapabilitiesOperation;

/**
 * This class provides a user-friendly way of describing how an {@link Operation} will be bound.
 */
@NoExtend
public class ArtifactServiceOperationBinder {

	/**
	 * Supplied by the code that creates this binder, so that code keeps a reference to it; every
	 * bind method writes into it and this class never reads it back.
	 */
	private final BindingCollector collector;

	/**
	 * Package-private, so only code in com.selvovo.artifacts.spi can create a binder and hand it a
	 * collector.
	 */
	ArtifactServiceOperationBinder(BindingCollector collector) {
		this.collector = collector;
		// Uses putDefaultBinding rather than putBinding, which keeps this entry apart from
		// explicit bindings; bindArtifactServiceCapabilitiesTo can later put an explicit binding
		// for the same key, and how the two are weighed is up to the collector.
		this.collector.putDefaultBinding(DefineArtifactServiceCapabilitiesOperation.class,
				DefaultArtifactServiceCapabilitiesOperation.class);
	}

	/**
	 * Every bind method passes a Class object, not an instance, so the implementation is created
	 * elsewhere; no null check is made here, so a null argument reaches the collector unchanged.
	 */
	public void bindArtifactSchemaScopeTo(
			Class<? extends DefineArtifactSchemaScopeOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactSchemaScopeOperation.class, operationImplementationClass);
	}

	/**
	 * The key is always the SPI interface class itself, never the implementation class, so the
	 * collector's lookups go by operation type.
	 */
	public void bindContainmentSchemaTo(Class<? extends DefineContainmentSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineContainmentSchemaOperation.class, operationImplementationClass);
	}

	/**
	 * The key is ListArtifactFieldOptionsOperationBinderOperation, whose name is longer than this
	 * method's; the argument must be a subclass of that exact type.
	 */
	public void bindListFieldOptionsTo(
			Class<? extends ListArtifactFieldOptionsOperationBinderOperation> operationImplementationClass) {
		collector.putBinding(ListArtifactFieldOptionsOperationBinderOperation.class, operationImplementationClass);
	}

	/**
	 * The key is ListContainerOperationBinderOperation, so the implementation must extend that
	 * type.
	 */
	public void bindListContainersTo(Class<? extends ListContainerOperationBinderOperation> operationImplementationClass) {
		collector.putBinding(ListContainerOperationBinderOperation.class, operationImplementationClass);
	}

	/**
	 * Creation schema and full schema are separate keys: binding this does not bind
	 * DefineArtifactSchemaOperation, which bindArtifactSchemaRetrievalTo handles.
	 */
	public void bindCreationSchemaTo(
			Class<? extends DefineArtifactCreationSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactCreationSchemaOperation.class, operationImplementationClass);
	}

	/**
	 * Create, retrieve, delete and update each have their own key, so a connector binds only the
	 * ones it implements.
	 */
	public void bindArtifactCreationTo(Class<? extends CreateArtifactOperation> operationImplementationClass) {
		collector.putBinding(CreateArtifactOperation.class, operationImplementationClass);
	}

	public void bindArtifactRetrievalTo(Class<? extends RetrieveArtifactOperation> operationImplementationClass) {
		collector.putBinding(RetrieveArtifactOperation.class, operationImplementationClass);
	}

	/**
	 * Despite the "Retrieval" in its name, this binds DefineArtifactSchemaOperation rather than a
	 * Retrieve type.
	 */
	public void bindArtifactSchemaRetrievalTo(Class<? extends DefineArtifactSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactSchemaOperation.class, operationImplementationClass);
	}

	public void bindArtifactDeletionTo(Class<? extends DeleteArtifactOperation> operationImplementationClass) {
		collector.putBinding(DeleteArtifactOperation.class, operationImplementationClass);
	}

	public void bindArtifactUpdateTo(Class<? extends UpdateArtifactOperation> operationImplementationClass) {
		collector.putBinding(UpdateArtifactOperation.class, operationImplementationClass);
	}

	public void bindListSearchTypesTo(Class<? extends ListArtifactSearchTypesOperation> operationImplementationClass) {
		collector.putBinding(ListArtifactSearchTypesOperation.class, operationImplementationClass);
	}

	/**
	 * The key is SearchArtifactOperationBinderOperation; it is distinct from
	 * ListArtifactSearchTypesOperation, which bindListSearchTypesTo binds.
	 */
	public void bindSearchArtifactTo(
			Class<? extends SearchArtifactOperationBinderOperation> operationImplementationClass) {
		collector.putBinding(SearchArtifactOperationBinderOperation.class, operationImplementationClass);
	}

	/**
	 * As with artifacts, comments have a creation-schema key and a separate schema key, and each
	 * needs its own call.
	 */
	public void bindCommentCreationSchemaTo(
			Class<? extends DefineArtifactCommentCreationSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactCommentCreationSchemaOperation.class, operationImplementationClass);
	}

	public void bindCommentSchemaTo(Class<? extends DefineArtifactCommentSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactCommentSchemaOperation.class, operationImplementationClass);
	}

	/**
	 * The test-step and test-parameter schemas follow the same split into a creation key and a
	 * plain key, giving four separate bindings.
	 */
	public void bindTestStepCreationSchemaTo(
			Class<? extends DefineTestStepCreationSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineTestStepCreationSchemaOperation.class, operationImplementationClass);
	}

	public void bindTestStepSchemaTo(Class<? extends DefineTestStepSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineTestStepSchemaOperation.class, operationImplementationClass);
	}

	public void bindTestParameterCreationSchemaTo(
			Class<? extends DefineTestParameterCreationSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineTestParameterCreationSchemaOperation.class, operationImplementationClass);
	}

	public void bindTestParameterSchemaTo(Class<? extends DefineTestParameterSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineTestParameterSchemaOperation.class, operationImplementationClass);
	}

	/**
	 * The web-link creation schema and the web-link schema are two separate keys.
	 */
	public void bindWebLinkCreationSchemaTo(
			Class<? extends DefineArtifactWebLinkCreationSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactWebLinkCreationSchemaOperation.class, operationImplementationClass);
	}

	public void bindWebLinkSchemaTo(Class<? extends DefineArtifactWebLinkSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactWebLinkSchemaOperation.class, operationImplementationClass);
	}

	/**
	 * Authentication has a single key with no schema counterpart.
	 */
	public void bindAuthenticationTo(Class<? extends AuthenticationOperation> operationImplementationClass) {
		collector.putBinding(AuthenticationOperation.class, operationImplementationClass);
	}

	/**
	 * Attachments have five keys in total: two schema keys here and in the next method, then
	 * create, retrieve and delete.
	 */
	public void bindAttachmentSchemaTo(
			Class<? extends DefineArtifactAttachmentSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactAttachmentSchemaOperation.class, operationImplementationClass);
	}

	public void bindAttachmentCreationSchemaTo(
			Class<? extends DefineArtifactAttachmentCreationSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactAttachmentCreationSchemaOperation.class, operationImplementationClass);
	}

	/**
	 * Binding attachment creation does not bind the attachment creation schema; those are distinct
	 * keys.
	 */
	public void bindAttachmentCreationTo(Class<? extends CreateArtifactAttachmentOperation> operationImplementationClass) {
		collector.putBinding(CreateArtifactAttachmentOperation.class, operationImplementationClass);
	}

	public void bindAttachmentRetrievalTo(
			Class<? extends RetrieveArtifactAttachmentOperation> operationImplementationClass) {
		collector.putBinding(RetrieveArtifactAttachmentOperation.class, operationImplementationClass);
	}

	public void bindAttachmentDeletionTo(Class<? extends DeleteArtifactAttachmentOperation> operationImplementationClass) {
		collector.putBinding(DeleteArtifactAttachmentOperation.class, operationImplementationClass);
	}

	/**
	 * Worklogs only have schema keys here, a plain one and a creation one.
	 */
	public void bindWorklogSchemaTo(Class<? extends DefineArtifactWorklogSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactWorklogSchemaOperation.class, operationImplementationClass);
	}

	public void bindWorklogCreationSchemaTo(
			Class<? extends DefineArtifactWorklogCreationSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactWorklogCreationSchemaOperation.class, operationImplementationClass);
	}

	/**
	 * The artifact link schema is a single key, with no creation-schema counterpart in this class.
	 */
	public void bindArtifactLinkSchemaTo(Class<? extends DefineArtifactLinkSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactLinkSchemaOperation.class, operationImplementationClass);
	}

	/**
	 * Listing transitions, performing a transition and retrieving the workflow are three
	 * independent keys.
	 */
	public void bindListTransitionsTo(Class<? extends ListArtifactTransitionsOperation> operationImplementationClass) {
		collector.putBinding(ListArtifactTransitionsOperation.class, operationImplementationClass);
	}

	public void bindPerformTransitionTo(Class<? extends PerformArtifactTransitionOperation> operationImplementationClass) {
		collector.putBinding(PerformArtifactTransitionOperation.class, operationImplementationClass);
	}

	public void bindArtifactWorkflowRetrievalTo(Class<? extends RetrieveArtifactWorkflowOperation> operationImplementationClass) {
		collector.putBinding(RetrieveArtifactWorkflowOperation.class, operationImplementationClass);
	}

	/**
	 * The person-related keys include the search-scope schema, the handle schema and the person
	 * schema, plus retrieve, search and list operations.
	 */
	public void bindPersonSearchScopeSchemaTo(
			Class<? extends DefinePersonSearchScopeSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefinePersonSearchScopeSchemaOperation.class, operationImplementationClass);
	}

	public void bindPersonHandleSchemaTo(Class<? extends DefinePersonHandleSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefinePersonHandleSchemaOperation.class, operationImplementationClass);
	}

	public void bindPersonSchemaTo(Class<? extends DefinePersonSchemaOperation> operationImplementationClass) {
		collector.putBinding(DefinePersonSchemaOperation.class, operationImplementationClass);
	}

	public void bindPersonRetrievalTo(Class<? extends RetrievePersonOperation> operationImplementationClass) {
		collector.putBinding(RetrievePersonOperation.class, operationImplementationClass);
	}

	/**
	 * Search and list are separate keys, so binding one leaves the other unbound.
	 */
	public void bindPersonSearchTo(Class<? extends SearchPersonOperation> operationImplementationClass) {
		collector.putBinding(SearchPersonOperation.class, operationImplementationClass);
	}

	public void bindListPersonsTo(Class<? extends ListPersonsOperation> operationImplementationClass) {
		collector.putBinding(ListPersonsOperation.class, operationImplementationClass);
	}

	/**
	 * The repository state key and the schema-scope state key are separate.
	 */
	public void bindRepositoryStateRetrievalTo(Class<? extends RetrieveRepositoryStateOperation> operationImplementationClass) {
		collector.putBinding(RetrieveRepositoryStateOperation.class, operationImplementationClass);
	}

	public void bindArtifactSchemaScopeStateRetrievalTo(Class<? extends RetrieveArtifactSchemaScopeStateOperation> operationImplementationClass) {
		collector.putBinding(RetrieveArtifactSchemaScopeStateOperation.class, operationImplementationClass);
	}

	/**
	 * Puts an explicit binding under the same key the constructor gave a default to; this is the
	 * only key that receives a default in this class.
	 */
	public void bindArtifactServiceCapabilitiesTo(Class<? extends DefineArtifactServiceCapabilitiesOperation> operationImplementationClass) {
		collector.putBinding(DefineArtifactServiceCapabilitiesOperation.class, operationImplementationClass);
	}

}
