package com.selvovo.connector.microsoft.tfs.schema.workitem;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.repository.TfsArtifactSchemaScopeStateKeys;
import com.selvovo.connector.microsoft.tfs.repository.TfsWorkItemTypeFieldMetadata;
import com.selvovo.connector.microsoft.tfs.rest.TfsRuleValidationException;
import com.selvovo.connector.microsoft.tfs.rest.TfsWorkItemRequestProcessor;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsCustomProperties;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsRuleValidationError;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemFieldOperation;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Finds which fields TFS rules require at creation. It asks the server to validate a nearly empty
 * work item without creating it.
 */
public class TfsWorkItemRequiredFieldValidator {
    private final ArtifactRepository repository;
    private final RestClient client;
    private final ArtifactSchemaScopeStateProvider scopeStateProvider;
    private final ArtifactSchemaScope scope;

    /**
     * Takes in a scope that must contain values for the purpose of determining which TFS work item
     * fields are required or not. It is assumed that this scope
     * only contains values with their ID's set, and no field determined dynamically should be
     * included here.
     */
    public TfsWorkItemRequiredFieldValidator(ArtifactRepository repository, ArtifactSchemaScope scope,
            ArtifactSchemaScopeStateProvider scopeStateProvider, RestClient client) {
        this.repository = repository;
        this.scope = scope;
        this.scopeStateProvider = scopeStateProvider;
        this.client = client;
    }

    /**
     * Gets the set of all fields required for creation based on rules.
     */
    public Set<String> getFieldsRequiredByRules() {
        // If the type has no System.Title field, no request is sent and no field is reported as
        // required.
        return hasSummaryField() ? getFieldReferenceNamesRequiredByRules() : Collections.emptySet();
    }

    private boolean hasSummaryField() {
        // Reads the field metadata cached in scope state for the current work item type.
        List<TfsWorkItemTypeFieldMetadata> fields = scopeStateProvider.get()
                .get(TfsArtifactSchemaScopeStateKeys.WORK_ITEM_TYPE_FIELD_METADATA);
        // Matches case-insensitively against the same reference name as TfsWorkItemFieldIds.TITLE.
        return fields.stream().anyMatch(field -> "System.Title".equalsIgnoreCase(field.getReferenceName()));
    }

    private Set<String> getFieldReferenceNamesRequiredByRules() {
        try {
            // With validateOnly=true the server checks the rules but creates nothing. Rule
            // violations arrive as TfsRuleValidationException, which is the only path that reports
            // fields.
            client.with(new TfsWorkItemRequestProcessor()).doPatch(getCreateWorkItemValidateOnlyRequestUri(),
                    TfsWorkItem.class, getRequestPayload());
        } catch (TfsRuleValidationException e) {
            return parseRuleValidationErrorsForRequiredFields(e);
        } catch (ConnectorException e) {
            // In case of no validation errors returned or validation error response being corrupted,
            // this means that validation succeeded or the failure of validation is not 
            // due to rule errors - ignore this in all cases
            return Collections.emptySet();
        }
        // Validation passed, so no rule required any further field.
        return Collections.emptySet();
    }

    private String getCreateWorkItemValidateOnlyRequestUri() {
        // Needs collection, project and type in scope. For a type id "Bug" this gives the API base
        // followed by "/wit/workitems/$Bug?validateOnly=true"; the "$" before the type id is
        // literal.
        return UriUtil.replaceUriVariables("{0:unencoded}/wit/workitems/${1}?validateOnly=true", TfsRestUrlUtils
                .getApiBaseUrl(repository, scope.getAttributeChecked(TfsFieldTemplates.COLLECTION),
                        scope.getAttributeChecked(ArtifactFields.PROJECT)),
                scope.getAttributeChecked(ArtifactFields.TYPE).getId());
    }

    private List<TfsWorkItemFieldOperation> getRequestPayload() {
        // Only the title is sent, as an empty string, so every field a rule requires stays unset
        // and is reported back.
        return Collections.singletonList(
                new TfsWorkItemFieldOperation("add", MessageFormat.format("/fields/{0}", TfsWorkItemFieldIds.TITLE), ""));
    }

    private Set<String> parseRuleValidationErrorsForRequiredFields(TfsRuleValidationException e) {
        TfsCustomProperties customProperties = e.getErrorResponse().getCustomProperties();
        // Without custom properties there are no rule errors to read.
        if (customProperties == null) {
            // Nothing to parse
            return Collections.emptySet();
        }

        // Keeps only errors whose status flags contain "required". The set collapses repeated
        // reference names.
        return customProperties.getRuleValidationErrors().stream()
                .filter(this::isRuleValidationErrorWithRequiredValue)
                .map(TfsRuleValidationError::getFieldReferenceName)
                .collect(Collectors.toSet());

    }

    private boolean isRuleValidationErrorWithRequiredValue(TfsRuleValidationError error) {
        return error.getFieldStatusFlags().contains("required");
    }
}
