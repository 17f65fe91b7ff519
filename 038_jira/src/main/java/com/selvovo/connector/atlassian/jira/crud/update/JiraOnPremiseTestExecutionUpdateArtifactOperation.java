/*
 * Applies an artifact delta to an on-premise test execution through REST calls. updateArtifact
 * splits the changed fields into the cycle field and all the others. A cycle change is sent first
 * as a move request, checked by reading the execution back, and sent again once if the check
 * fails. The other fields are converted into one property map and sent in a single PUT, and the
 * operation then waits until the execution's revision differs from the delta's original revision.
 * The injected conversions, client, repository and state provider serve every step, and a new
 * retriever is built from them for each read.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestExecution;
import com.selvovo.connector.atlassian.jira.convert.ZephyrFieldToModelValueConverter;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrOnPremiseExecutionRetriever;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCommonExecutionPropertiesHandler;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrMoveRequest;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecutionResponse;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrUpdateExecutionRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(JiraIsOnPremiseTestExecution.class)
public class JiraOnPremiseTestExecutionUpdateArtifactOperation extends UpdateArtifactOperation {
	/**
	 * Placeholders are filled by position in updateArtifact: {type} with the path segment derived
	 * from the artifact's TYPE attribute, and {id} with the validated issue id.
	 */
	private static final String ZEPHYR_EXECUTE_ENDPOINT = "/{type}/{id}/execute";

	@Inject
	private Conversions conversions;

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	/**
	 * The cycle move runs before the execute PUT. The revision wait runs only when at least one
	 * non-cycle field changed, so a cycle-only delta returns right after the move and its check.
	 */
	@Override
	public void updateArtifact(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();

		String issueId = getIssueId(artifact);
		ToModelValueConversion conversion = conversions.forEntity(delta);

		Set<Field<?>> changedFields = delta.getChangedFields();
		// Removing the cycle field here is what lets hasCycleChanged detect a cycle change from
		// the set sizes alone.
		Set<Field<?>> fieldsToUpdate = getChangedFieldsWithoutCycle(changedFields);

		// Handle cycle field
		if (hasCycleChanged(changedFields, fieldsToUpdate)) {
			updateCycle(conversion, artifact.toHandle());
		}

		// An empty set means the delta held only a cycle change, or nothing, so no execute PUT and
		// no wait happen.
		if (!fieldsToUpdate.isEmpty()) {
			ZephyrUpdateExecutionRequest payload = convertToModelObject(conversion, fieldsToUpdate);
			updateArtifact(issueId, artifact, payload);
			ZephyrOnPremiseExecutionRetriever handler = createZephyrOnPremiseRetrieveExecutionHandler();
			// Waits through the suspender until the retriever reports a revision different from
			// delta.getOriginalRevision().
			JiraSuspender.forZephyrArtifact().suspendUntilRevisionChanges(handler, delta.getOriginalRevision(),
					artifact.toHandle());
		}
	}

	/**
	 * Built fresh on every call from the injected collaborators; it is used both for the wait
	 * after the update and for the cycle check.
	 */
	private ZephyrOnPremiseExecutionRetriever createZephyrOnPremiseRetrieveExecutionHandler() {
		return ZephyrOnPremiseExecutionRetriever.builder(repository, conversions, client, repositoryStateProvider)
				.build();
	}

	/**
	 * Takes the issue id from the artifact handle and runs it through the handle strategy's
	 * artifact-id validator before it goes into the request path.
	 */
	private String getIssueId(Artifact artifact) {
		JiraHandleStrategy handleStrategy = new JiraHandleStrategy();
		String issueId = handleStrategy.getIssueId(artifact.toHandle());
		handleStrategy.getIssueIdValidator(false).validateArtifactIssueId(issueId);
		return issueId;
	}

	private Set<Field<?>> getChangedFieldsWithoutCycle(Set<Field<?>> changedFields) {
		// Matches on the field template, not on field identity, so every field built from the
		// CYCLE template is dropped.
		return changedFields.stream().filter(f -> !ZephyrFieldTemplates.CYCLE.equals(f.getFieldTemplate()))
				.collect(Collectors.toSet());
	}

	private void updateArtifact(String issueId, Artifact artifact, ZephyrUpdateExecutionRequest payload) {
		ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
		// TYPE is read with getAttributeChecked, and its value selects the URI path segment for
		// the execute endpoint.
		String typePath = ZephyrHelper.getUriPathforType(type);
		// The client is configured for the execution API on each call, and the response body is
		// discarded (Void).
		new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(client)
				.createPut(ZEPHYR_EXECUTE_ENDPOINT, new Object[] { typePath, issueId }).execute(Void.class, payload);
	}

	/**
	 * Each call builds a new value converter and a new common-properties handler, then passes them
	 * to createUpdatePayload.
	 */
	private ZephyrUpdateExecutionRequest convertToModelObject(ToModelValueConversion conversion,
			Set<Field<?>> fieldsToUpdate) {
		ZephyrFieldToModelValueConverter zephyrValueConverter = new ZephyrFieldToModelValueConverter(conversion, client,
				false);
		ZephyrCommonExecutionPropertiesHandler commonPropertiesHandler = new ZephyrCommonExecutionPropertiesHandler();

		return createUpdatePayload(fieldsToUpdate, zephyrValueConverter, commonPropertiesHandler);
	}

	/**
	 * Package-private, so other classes in this package can build a payload with their own
	 * converter and handler. Each field is converted exactly once and routed into one shared map.
	 */
	ZephyrUpdateExecutionRequest createUpdatePayload(Set<Field<?>> fieldsToUpdate,
			ZephyrFieldToModelValueConverter zephyrValueConverter,
			ZephyrCommonExecutionPropertiesHandler commonPropertiesHandler) {
		// Keys are field identities or fixed names. A later field with an equal key overwrites an
		// earlier one, in the set's unspecified iteration order.
		Map<String, Object> properties = new HashMap<>();
		fieldsToUpdate.forEach((Field<?> f) -> setNormalizedProperties(properties, f,
				zephyrValueConverter.convertValue(f), commonPropertiesHandler));

		return new ZephyrUpdateExecutionRequest(properties);
	}

	/**
	 * Fields are routed by template. Example: a field whose value converts to "x" adds the entry
	 * identity→"x"; if it converts to null, no entry is added, so null is never sent for such
	 * fields.
	 */
	private void setNormalizedProperties(Map<String, Object> properties, Field<?> f, @Nullable Object convertedValue,
			ZephyrCommonExecutionPropertiesHandler commonPropertiesHandler) {
		FieldTemplate<?> template = f.getFieldTemplate();
		if (ArtifactFields.ASSIGNEE.equals(template)) {
			// The assignee value is passed on even when it is null; the handler decides how to
			// write it.
			commonPropertiesHandler.setAssignee(properties, convertedValue);
		} else if (JiraFieldTemplates.DEFECTS.equals(template)) {
			setDefectsToUpdate(properties, convertedValue);
		} else if (convertedValue != null) {
			properties.put(f.getIdentity(), convertedValue);
		}
	}

	private void setDefectsToUpdate(Map<String, Object> properties, @Nullable Object convertedValue) {
		// Both keys are written for every defects change, including a null list, and the flag is
		// the string "true" rather than a boolean.
		properties.put("defectList", convertedValue);
		properties.put("updateDefectList", "true");
	}

	/**
	 * The filtered set differs from the full set only by CYCLE-template fields. Example: changed
	 * {CYCLE, F} has size 2 and filtered {F} has size 1, so the result is true; changed {F} gives
	 * 1 > 1, which is false.
	 */
	private boolean hasCycleChanged(Set<Field<?>> changedFields, Set<Field<?>> changedFieldsWithoutCycle) {
		return changedFields.size() > changedFieldsWithoutCycle.size();
	}

	/**
	 * Converts the requested cycle id, falling back to "-1" when the conversion yields null, and
	 * validates it as a linked issue id before the move.
	 */
	private void updateCycle(ToModelValueConversion conversion, ArtifactHandle handle) {
		String cycleId = MoreObjects.firstNonNull(
				conversion.convertValueOf(ZephyrFieldTemplates.CYCLE).to(String.class), "-1");
		new JiraHandleStrategy().getIssueIdValidator(false).validateLinkedIssueId(cycleId);
		updateCycle(conversion, cycleId);
		// Move again if the retrieved cycle does not match the requested one
		String retrievedCycleId = retrieveCycleId(handle);
		// Objects.equals accepts a null retrieved id. A mismatch causes exactly one more move, and
		// the result of that second move is not checked.
		if (!Objects.equals(cycleId, retrievedCycleId)) {
			updateCycle(conversion, cycleId);
		}
	}

	/**
	 * Builds the move payload from the delta: the project key resolved to a project id through the
	 * client, the version id, and the ISSUE_ID value used as the execution id.
	 */
	private void updateCycle(ToModelValueConversion conversion, String cycleId) {
		String projectKey = conversion.convertValueOf(ArtifactFields.PROJECT).to(String.class);
		// A null project key fails here with a NullPointerException before any request is sent.
		String projectId = ZephyrHelper.getProjectId(Preconditions.checkNotNull(projectKey), client);
		String versionId = conversion.convertValueOf(JiraFieldTemplates.VERSION).to(String.class);
		String executionId = conversion.convertValueOf(JiraFieldTemplates.ISSUE_ID).to(String.class);
		// The cycle id fills {id}; the response body is discarded.
		RestRequest request = new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(client)
				.createPut("cycle/{id}/move", new Object[] { cycleId });
		ZephyrMoveRequest payload = new ZephyrMoveRequest(executionId, projectId, versionId);
		request.execute(Void.class, payload);
	}

	/**
	 * Reads the execution as the server holds it now; the cycle id inside it may be null.
	 */
	private @Nullable String retrieveCycleId(ArtifactHandle handle) {
		ZephyrOnPremiseExecutionRetriever retrieveHandler = createZephyrOnPremiseRetrieveExecutionHandler();
		ZephyrOnPremiseExecutionResponse execution = retrieveHandler.retrieve(handle);
		return execution.getExecution().getCycleId();
	}

}
