/*
 * Sends changes to the Xray links between tests and preconditions as a separate Jira issue update.
 * It acts only when the changed fields include the test type together with the
 * preconditions-of-test link, or the precondition type together with the tests-of-precondition
 * link. It then converts the changed fields to Jira field values and keeps those whose id belongs
 * to one of the two link fields in the artifact's schema. Those values are PUT to the issue as one
 * update request whose second list is empty.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.EntityDelta;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.convert.JiraDeltaToIssueConverter;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.model.JiraUpdateIssueRequest;
import com.selvovo.connector.atlassian.jira.rest.JiraRequestProcessorFactory;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class JiraXRayPreConditionTestRelationshipUpdater {
	private final RestClient client;
	private final ToModelValueConversion conversion;

	/**
	 * The client is wrapped with a request processor built for the repository, and a null client
	 * fails here.
	 */
	JiraXRayPreConditionTestRelationshipUpdater(RestClient client, ToModelValueConversion conversion, ArtifactRepository artifactRepository) {
		JiraRequestProcessorFactory factory = new JiraRequestProcessorFactory();
		RequestProcessor requestProcessor = factory.createRequestProcessorForEntities(artifactRepository);
		this.client = Preconditions.checkNotNull(client).with(requestProcessor);
		this.conversion = conversion;
	}

	public void update(ArtifactDelta artifactDelta) {
        if(!separateUpdateRequired(artifactDelta)){
            return;
        }
        List<JiraFieldValue> changes = getTestAssociatedWithPreConditionChanges(artifactDelta);
        // Nothing is sent when no changed value matches a link field id, for example when the
        // schema has neither link field.
        if(changes.size() != 0){
            JiraUpdateIssueRequest updateRequest = new JiraUpdateIssueRequest(changes, Collections.emptyList());
            RestRequest request = client.createPut("{#basepath}/issue/{#id}");
            request.execute(Void.class, updateRequest);
        }
    }

    private boolean separateUpdateRequired(ArtifactDelta artifactDelta){
        // Changed fields are mapped to their templates, so they can be matched against the
        // JiraXRayFieldTemplates constants.
        Set<FieldTemplate<?>> changedFieldTemplates = artifactDelta.getChangedFields().stream().map(field -> field.getFieldTemplate()).collect(Collectors.toSet());
        // Example: if PRE_CONDITIONS_ASSOCIATED_WITH_TEST changed but X_RAY_TEST_TYPE did not, and
        // the precondition pair is also incomplete, update returns early.
        return hasXRayTestTypeAndPreConditionsRelationshipField(changedFieldTemplates) ||
               hasPreConditionsTypeAndTestRelationshipFields(changedFieldTemplates);
    }

    private boolean hasXRayTestTypeAndPreConditionsRelationshipField(Set<FieldTemplate<?>> changedFieldTemplates){
        return changedFieldTemplates.contains(JiraXRayFieldTemplates.X_RAY_TEST_TYPE) &&
                changedFieldTemplates.contains(JiraXRayFieldTemplates.PRE_CONDITIONS_ASSOCIATED_WITH_TEST);
    }

    private boolean hasPreConditionsTypeAndTestRelationshipFields(Set<FieldTemplate<?>> changedFieldTemplates){
        return changedFieldTemplates.contains(JiraXRayFieldTemplates.PRE_CONDITIONS_TEST_TYPE) &&
            changedFieldTemplates.contains(JiraXRayFieldTemplates.TEST_ASSOCIATED_WITH_PRE_CONDITION);
    }

    private List<JiraFieldValue> getTestAssociatedWithPreConditionChanges(ArtifactDelta artifactDelta){
        // The delta is cast to EntityDelta for the converter, which yields values for all changed
        // fields. The filter below keeps only the link fields.
        List<JiraFieldValue> changedJiraFieldValues = new JiraDeltaToIssueConverter(conversion, (EntityDelta) artifactDelta).getChangedJiraFieldValues();
        Set<String> relevantFieldIds = getRelevantFieldIds(artifactDelta.toArtifact().getSchema());
        return changedJiraFieldValues.stream().filter(field -> relevantFieldIds.contains(field.getId())).collect(Collectors.toList());
    }

    /**
     * Either field may be absent from the schema, and then its id is left out. The result can be
     * empty, which filters out every value.
     */
    private Set<String> getRelevantFieldIds(Schema schema){
        HashSet<String> fieldIds = new HashSet<>();
        Field<List<ArtifactLink>> testAssociatedWithPreConditionField = schema.getField(JiraXRayFieldTemplates.TEST_ASSOCIATED_WITH_PRE_CONDITION);
        if(testAssociatedWithPreConditionField != null){
            fieldIds.add(testAssociatedWithPreConditionField.getIdentity());
        }

        Field<List<ArtifactLink>> preConditionsAssociatedWithTestField = schema.getField(JiraXRayFieldTemplates.PRE_CONDITIONS_ASSOCIATED_WITH_TEST);
        if(preConditionsAssociatedWithTestField != null){
            fieldIds.add(preConditionsAssociatedWithTestField.getIdentity());
        }
        return fieldIds;
    }
}
