package com.selvovo.artifacts.spi;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactServiceCapabilities;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.NotConditional;
import com.selvovo.artifacts.spi.search.DefineQueryLanguageSearchDefinitionOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestStepCreationSchemaOperation;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.spi.transition.RetrieveArtifactWorkflowOperation;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogSchemaOperation;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.spi.CapabilitySupport;
import com.selvovo.internal.artifacts.spi.ChangeDetectionSupportCapabilities;
import com.selvovo.internal.artifacts.spi.DefaultArtifactServiceCapabilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Operation that declares the support for the {@link ArtifactService} method operations and the schema support. An
 * {@link ArtifactService} method is only permitted to be called when this operation declares support for it.
 * <p>
 * A default implementation is provided which assumes that a service method is supported if the SPI implementation
 * binding is available - or if it's part of the schema that it is supported.
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
@NotConditional
public abstract class DefineArtifactServiceCapabilitiesOperation extends Operation<ArtifactServiceCapabilities> {

	/**
	 * Only the SPI class of each binding is used, and only through hasBinding.
	 */
	@Inject
	private Set<OperationBinding> artifactServiceBindings;
	@Inject
	private ArtifactSchemaScope artifactSchemaScope;
	@Inject
	private ArtifactService artifactService;

	/**
	 * Final: subclasses shape the result only through the protected supports* hooks and
	 * collectChangeDetectionSupport.
	 */
	@Override
	public final ArtifactServiceCapabilities call() {
		// Built from three parts: the capability set, the change detection capabilities, and the
		// search types that keep modification order. The last part may call
		// artifactService.listSearchTypes().
		return new DefaultArtifactServiceCapabilities(collectCapabilities(), getChangeDetectionCapabilities(),
				collectSearchTypeOrderSupport());
	}

	/**
	 * Most capabilities need both a binding for their SPI operation and a hook returning true.
	 * With default hooks, a capability is present exactly when its operation is bound.
	 */
	private Set<CapabilitySupport> collectCapabilities() {
		Set<CapabilitySupport> support = new HashSet<>();
		// Stale detection and sub-second revisions have no binding condition. They depend on their
		// hook alone, so both are present by default even without any write or retrieval binding.
		addCapability(support, CapabilitySupport.STALE_ARTIFACT_DETECTION,
				supportsStaleArtifactDetection(artifactSchemaScope));
		addCapability(support, CapabilitySupport.SUBSECOND_REVISION,
				supportsSubSecondRevisionResolution(artifactSchemaScope));

		addCapability(support, CapabilitySupport.ARTIFACT_CREATION, canSupportArtifactCreation());
		addCapability(support, CapabilitySupport.ARTIFACT_UPDATE, canSupportArtifactUpdate());
		addCapability(support, CapabilitySupport.ARTIFACT_RETRIEVAL, canSupportArtifactRetrieval());
		addCapability(support, CapabilitySupport.ARTIFACT_DELETION, canSupportArtifactDeletion());

		addCapability(support, CapabilitySupport.ATTACHMENT_CREATION, canSupportAttachmentCreation());
		addCapability(support, CapabilitySupport.ATTACHMENT_RETRIEVAL, canSupportAttachmentRetrieval());
		addCapability(support, CapabilitySupport.ATTACHMENT_DELETION, canSupportAttachmentDeletion());

		addCapability(support, CapabilitySupport.ARTIFACT_SCHEMA, canSupportArtifactSchema());
		addCapability(support, CapabilitySupport.WORKLOG_SCHEMA, canSupportWorklogSchema());

		addCapability(support, CapabilitySupport.TRANSITIONS, canSupportTransitions());
		addCapability(support, CapabilitySupport.ARTIFACT_WORKFLOW_RETRIEVAL, canSupportArtifactWorkflow());
		addCapability(support, CapabilitySupport.TEST_STEP_CREATION, canSupportTestStepCreation());
		addCapability(support, CapabilitySupport.QUERY_LANGUAGE_SEARCH, canSupportQueryLanguageSearch());
		return support;
	}

	/**
	 * The hook is consulted only when ListArtifactSearchTypesOperation is bound, because the
	 * search types come from artifactService.listSearchTypes(). Without that binding the result is
	 * empty and the hook is never called.
	 */
	private Set<SearchType> collectSearchTypeOrderSupport() {
		if (hasBinding(ListArtifactSearchTypesOperation.class)) {
			return artifactService.listSearchTypes().stream()
					.filter(type -> supportsSearchResultsInModificationOrder(artifactSchemaScope, type))
					.collect(Collectors.toSet());
		}
		return Collections.emptySet();
	}

	/**
	 * Requires the RetrieveArtifactWorkflowOperation binding. canSupportTransitions also relies on
	 * this check.
	 */
	private boolean canSupportArtifactWorkflow() {
		return hasBinding(RetrieveArtifactWorkflowOperation.class)
				&& supportsArtifactWorkflowRetrieval(artifactSchemaScope);
	}

	/**
	 * PerformArtifactTransitionOperation must always be bound. The list binding can be replaced by
	 * supported workflow retrieval (binding and hook). For example, with Perform bound, no list
	 * binding, no workflow binding and default hooks, transitions are not supported.
	 */
	private boolean canSupportTransitions() {
		// does not require an artifact workflow operation, but it must be supported if explicitly defined with
		// a binding
		return (hasBinding(ListArtifactTransitionsOperation.class)
				|| canSupportArtifactWorkflow())
				&& hasBinding(PerformArtifactTransitionOperation.class) && supportsTransitions(artifactSchemaScope);
	}

	private boolean canSupportWorklogSchema() {
		return hasBinding(DefineArtifactWorklogSchemaOperation.class) && supportsWorklogSchema(artifactSchemaScope);
	}

	private boolean canSupportArtifactSchema() {
		return hasBinding(DefineArtifactSchemaOperation.class) && supportsArtifactSchema(artifactSchemaScope);
	}

	private boolean canSupportAttachmentDeletion() {
		return hasBinding(DeleteArtifactAttachmentOperation.class) && supportsDeleteAttachment(artifactSchemaScope);
	}

	private boolean canSupportAttachmentRetrieval() {
		return hasBinding(RetrieveArtifactAttachmentOperation.class) && supportsRetrieveAttachment(artifactSchemaScope);
	}

	private boolean canSupportAttachmentCreation() {
		return hasBinding(CreateArtifactAttachmentOperation.class) && supportsCreateAttachment(artifactSchemaScope);
	}

	private boolean canSupportArtifactDeletion() {
		return hasBinding(DeleteArtifactOperation.class) && supportsDeleteArtifact(artifactSchemaScope);
	}

	private boolean canSupportArtifactRetrieval() {
		return hasBinding(RetrieveArtifactOperation.class) && supportsRetrieveArtifact(artifactSchemaScope);
	}

	private boolean canSupportArtifactUpdate() {
		return hasBinding(UpdateArtifactOperation.class) && supportsUpdateArtifact(artifactSchemaScope);
	}

	private boolean canSupportArtifactCreation() {
		return hasBinding(CreateArtifactOperation.class) && supportsCreateArtifact(artifactSchemaScope);
	}

	private boolean canSupportTestStepCreation() {
		return hasBinding(DefineTestStepCreationSchemaOperation.class)
				&& supportsCreateTestSteps(artifactSchemaScope);
	}

	private boolean canSupportQueryLanguageSearch() {
		return hasBinding(DefineQueryLanguageSearchDefinitionOperation.class)
				&& supportsQueryLanguageSearch(artifactSchemaScope);
	}

	/**
	 * Absent capabilities are simply left out of the set; nothing records a capability as
	 * explicitly unsupported.
	 */
	private void addCapability(Set<CapabilitySupport> capabilities, CapabilitySupport capability, boolean isSupported) {
		if (isSupported) {
			capabilities.add(capability);
		}
	}

	/**
	 * Checks whether the connector supports sub-second revision resolution. Revisions are usually represented using
	 * {@link ArtifactRevision#getRevision()} or else {@link ArtifactRevision#getLastModifiedTime()}.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when sub-second revisions are supported
	 */
	protected boolean supportsSubSecondRevisionResolution(ArtifactSchemaScope artifactSchemaScope) {
		// Defaults to true; override to return false when revisions only resolve to whole seconds.
		return true;
	}

	/**
	 * Checks whether the connector supports detection of stale revisions on write. An artifact revision is stale, when
	 * it was changed after retrieval. Attempting to write (update) an artifact with a stale revision will fail. When
	 * this method is implemented to return {@code true} then a {@link ConflictingChangeException} has to be thrown when
	 * writing stale artifact revisions through {@link ArtifactService#updateArtifact(Object)}. By default being able to
	 * detect and reject stale artifact revisions is assumed, so when the implementation provides a
	 * {@link UpdateArtifactOperation} binding then this method must be re-implemented to return false when stale
	 * artifact revisions cannot be detected.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when stale revisions are detected on write; false otherwise
	 */
	protected boolean supportsStaleArtifactDetection(ArtifactSchemaScope artifactSchemaScope) {
		// Defaults to true, so any connector is reported as rejecting stale writes unless this is
		// overridden. The capability is added even when no UpdateArtifactOperation is bound.
		return true;
	}

	/**
	 * Checks whether the connector supports creating artifacts. When this method returns true, then an implementation
	 * for {@link CreateArtifactOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when artifact creation is supported; false otherwise
	 */
	protected boolean supportsCreateArtifact(ArtifactSchemaScope artifactSchemaScope) {
		// Defaults to true; the capability still needs a CreateArtifactOperation binding. Override
		// to withhold creation for a given schema scope.
		return true;
	}

	/**
	 * Checks whether the connector supports retrieving artifacts. When this method returns true, then an implementation
	 * for {@link RetrieveArtifactOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when artifact retrieval is supported; false otherwise
	 */
	protected boolean supportsRetrieveArtifact(ArtifactSchemaScope artifactSchemaScope) {
		return true;
	}

	/**
	 * Checks whether the connector supports updating artifacts. When this method returns true, then an implementation
	 * for {@link UpdateArtifactOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when artifact updating is supported; false otherwise
	 */
	protected boolean supportsUpdateArtifact(ArtifactSchemaScope artifactSchemaScope) {
		return true;
	}

	/**
	 * Checks whether the connector supports deleting artifacts. When this method returns true, then an implementation
	 * for {@link DeleteArtifactOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when artifact deletion is supported; false otherwise
	 */
	protected boolean supportsDeleteArtifact(ArtifactSchemaScope artifactSchemaScope) {
		return true;
	}

	/**
	 * Checks whether the connector supports creating attachments. When this method returns true, then an implementation
	 * for {@link CreateArtifactAttachmentOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when attachment creation is supported; false otherwise
	 */
	protected boolean supportsCreateAttachment(ArtifactSchemaScope artifactSchemaScope) {
		return true;
	}

	/**
	 * Checks whether the connector supports retrieving attachments. When this method returns true, then an
	 * implementation for {@link RetrieveArtifactAttachmentOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when attachment retrieval is supported; false otherwise
	 */
	protected boolean supportsRetrieveAttachment(ArtifactSchemaScope artifactSchemaScope) {
		return true;
	}

	/**
	 * Checks whether the connector supports deleting attachments. When this method returns true, then an
	 * implementation for {@link DeleteArtifactAttachmentOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when attachment deletion is supported; false otherwise
	 */
	protected boolean supportsDeleteAttachment(ArtifactSchemaScope artifactSchemaScope) {
		return true;
	}

	/**
	 * Checks whether the connector can define an artifact schema. When this method returns true, then an
	 * implementation for {@link DefineArtifactSchemaOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when artifact schema can be defined; false otherwise
	 */
	protected boolean supportsArtifactSchema(ArtifactSchemaScope artifactSchemaScope) {
		return true;
	}

	/**
	 * Checks whether the connector supports a worklog schema. When this method returns true, then an
	 * implementation for {@link DefineArtifactWorklogSchemaOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when worklog schema can be provided; false otherwise
	 */
	protected boolean supportsWorklogSchema(ArtifactSchemaScope artifactSchemaScope) {
		return true;
	}

	/**
	 * Checks whether the connector supports performing transitions. When this method returns true, then an
	 * implementations for {@link ListArtifactTransitionsOperation} and {@link PerformArtifactTransitionOperation} must
	 * be provided.
	 * <p>
	 * The list operation is optional when a workflow retrieval operation is implemented.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when transitions are supported; false otherwise
	 */
	protected boolean supportsTransitions(ArtifactSchemaScope artifactSchemaScope) {
		// Defaults to true. The capability still requires a PerformArtifactTransitionOperation
		// binding, and either a list binding or supported workflow retrieval.
		return true;
	}

	/**
	 * Checks whether the connector supports retrieving an artifact workflow. When this method returns true, then an
	 * implementations for {@link RetrieveArtifactWorkflowOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when artifact workflow retrieval is supported; false otherwise
	 */
	protected boolean supportsArtifactWorkflowRetrieval(ArtifactSchemaScope artifactSchemaScope) {
		// The result feeds both workflow retrieval and transitions, so returning false can also
		// drop transitions when no list binding exists.
		return true;
	}

	/**
	 * Checks whether the connector supports creating test steps. When this method returns true, then an
	 * implementations for {@link DefineTestStepCreationSchemaOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when test step creation is supported; false otherwise
	 */
	protected boolean supportsCreateTestSteps(ArtifactSchemaScope artifactSchemaScope) {
		return true;
	}

	/**
	 * Checks whether the connector can query the repository using a query string. When this method returns true, then an
	 * implementation for {@link DefineQueryLanguageSearchDefinitionOperation} must be provided.
	 * 
	 * @param artifactSchemaScope
	 *            the schema scope to validate against
	 * @return true when a query is supported; false otherwise
	 */
	protected boolean supportsQueryLanguageSearch(ArtifactSchemaScope artifactSchemaScope) {
		return true;
	}

	/**
	 * A fresh ChangeDetectionSupport is created on each call and handed to the subclass hook to
	 * mutate. With the default empty hook, it is converted untouched.
	 */
	private ChangeDetectionSupportCapabilities getChangeDetectionCapabilities() {
		ChangeDetectionSupport support = new ChangeDetectionSupport();
		collectChangeDetectionSupport(artifactSchemaScope, support);
		return support.toCapabilities();
	}

	/**
	 * Should be implemented to declare capabilities relating to the detection of changes to artifacts.
	 * 
	 * @param artifactSchemaScope
	 *            the schema to validate against
	 * @param support
	 *            the object to modify
	 */
	protected void collectChangeDetectionSupport(ArtifactSchemaScope artifactSchemaScope,
			ChangeDetectionSupport support) {

	}

	/**
	 * Whether the connector retains the order in which artifacts were modified when performing a specific search query.
	 * <p>
	 * Note that the implementation will require capabilities relating to <i>retaining search order</i>. Connectors that
	 * indicate they can order by specific criteria will also <i>retain that ordering</i> - and should not override this
	 * method.
	 * <p>
	 * Note that this method is called when collecting capabilities only if the binding operation exists:
	 * {@link ListArtifactSearchTypesOperation}.
	 * 
	 * @param schemaScope
	 *            the current schema scope
	 * @param searchType
	 *            the search type to inspect
	 * @return whether the connector guarantees that search results retain the order of modification
	 */
	protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope, SearchType searchType) {
		// Defaults to false: no search type is reported as retaining modification order unless a
		// subclass opts in.
		return false;
	}

	/**
	 * Exact class equality: a binding whose SPI class is a subclass or superclass of spiClass does
	 * not count. Each capability check rescans the whole binding set.
	 */
	private boolean hasBinding(Class<? extends Operation<?>> spiClass) {
		return artifactServiceBindings.stream().anyMatch(b -> {
			return b.getSpiClass().equals(spiClass);
		});

	}

	/**
	 * Final and fixed to the class's simple name, whatever the concrete subclass is.
	 */
	@Override
	public final String getDescription() {
		return DefineArtifactServiceCapabilitiesOperation.class.getSimpleName();
	}

}
