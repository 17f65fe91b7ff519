/*
 * Migrates TFS mappings and scopes from the old connector kind to the new one. The old repository
 * URL ends in a collection segment, which is dropped from the new URL. That segment instead
 * becomes a "$collection" scope field and the first part of each task handle. Collection, project
 * and type labels are translated to ids through the new connector's ArtifactService option lists,
 * matched case-insensitively and required to be unique. Task handles combine the collection id
 * with the numeric work item id. Task rewriting needs the new repository, so the operation order
 * creates the Mylyn repository before migrating the database.
 */
package com.selvovo.sync.core.migration.sdk;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.OptionsProvider;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.Scope;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class TfsUpgradableConnector extends UpgradableConnector {
    private static final Logger logger = Logger.getLogger(TfsUpgradableConnector.class);
    private static String oldConnectorKind = "com.selvovo.microsoft.tfs";
    private static String newConnectorKind = "com.selvovo.connector.microsoft.tfs";
    private static String SDK_CONNECTOR_COLLECTION_ID = "$collection";
    private static String SDK_CONNECTOR_PROJECT_ID = "System.TeamProject";
    private static String SDK_CONNECTOR_TYPE_ID = "System.WorkItemType";
    /**
     * Captures the last non-empty path segment at the end of the URL. A URL ending in "/" does not
     * match.
     */
    private static final Pattern COLLECTION_ON_URL_PATTERN = Pattern.compile("/([^/]+)$");
    private static final String COMPOSITE_ID_SEPARATOR = "_id_";

    /**
     * @return an Optional containing a TfsUpgradableConnector if both the old connector and the new connector are
     *         present, absent otherwise
     */
    public static Optional<UpgradableConnector> tryCreate(SyncAdapterManager syncAdapterManager) {
        if (syncAdapterManager.getSyncAdapter(oldConnectorKind) != null
                && syncAdapterManager.getSyncAdapter(newConnectorKind) != null) {
            return Optional.<UpgradableConnector> of(new TfsUpgradableConnector(syncAdapterManager.getSyncAdapter(
                    oldConnectorKind).getConnectorAdapter(), syncAdapterManager.getSyncAdapter(newConnectorKind)
                    .getConnectorAdapter()));
        }
        return Optional.absent();
    }

    @Override
    public List<MigrateOperationType> getOperationalOrder() {
        // MigrateMylynCreateRepository runs before MigrateDatabase because rewriteTaskUrlAndId
        // rejects calls without a new repository.
        return Lists.newArrayList(MigrateOperationType.MigrateMylynAuthentication,
                MigrateOperationType.MigrateMylynCreateRepository, MigrateOperationType.MigrateDatabase,
                MigrateOperationType.MigrateMylynDeleteRepository, MigrateOperationType.MigrateConfiguration);
    }

    protected TfsUpgradableConnector(RepositoryConnectorAdapter oldConnector, RepositoryConnectorAdapter sdkConnector) {
        super(oldConnector, sdkConnector);
    }

    @Override
    public Optional<String> rewriteRepositoryUrl(String repositoryUrl) {
        String newUrl = collectionOnUrlMatcher(repositoryUrl).replaceAll("");
        return Optional.of(newUrl);
    }

    /**
     * @param oldRepository
     *            requires non-null, as it is indirectly used to determine a collection
     */
    @Override
    public Optional<TaskDataChange> rewriteTaskUrlAndId(String taskUrl, String taskId, Optional<Scope> scope,
            TaskRepository oldRepository, Optional<TaskRepository> newRepository) {

        // Throws IllegalArgumentException when the new repository is absent.
        checkArgument(newRepository.isPresent(),
                "Missing new repository.  This likely due to running the database migration before the mylyn migration.");
        String newRepoUrl = rewriteRepositoryUrl(oldRepository.getUrl()).get();
        // Tasks that the old connector places in another repository (such as another collection
        // on the same server) are left unchanged.
        if (oldRepository.getUrl().equals(oldConnector.getRepositoryUrlFromTaskUrl(taskUrl))) {
            // When no id was stored, it is derived from the task URL through the old connector.
            String encodedCompositeTaskId = (taskId == null) ? getTaskIdFromUrl(taskUrl) : taskId;
            Long workItemId = null;
            if (encodedCompositeTaskId != null) {
                // Decoded to the composite form, such as "…_id_123", from which 123 is taken.
                String compositeTaskId = CoreUtil.decode(encodedCompositeTaskId);
                workItemId = getWorkitemIdFromCompositeTaskId(compositeTaskId);
                ArtifactService artifactService = newConnectorArtifactService(newRepository.get());
                String collectionLabel = getCollectionFromRepositoryUrl(oldRepository.getUrl());
                // This lookup also records the chosen collection on the schema scope of this new
                // ArtifactService instance.
                String collectionId = lookupIdFromLabel(artifactService, artifactService.getArtifactSchemaScope(),
                        SDK_CONNECTOR_COLLECTION_ID, collectionLabel);
                // With collection id c1 and work item 123, the handle is ["c1",123] before
                // encoding. The "#" pattern avoids grouping separators in large ids.
                String newHandle = CoreUtil.encode(MessageFormat.format("[\"{0}\",{1,Number,#}]", collectionId,
                        workItemId));
                return createTaskDataChange(newRepoUrl, newHandle);
            } else {
                logger.debug(MessageFormat.format("Can not derive workItemId from Task ID [{0}].", taskUrl));
                return Optional.absent();
            }
        }
        return Optional.absent();
    }

    /**
     * Returns null when the old connector cannot extract an id from the URL; the caller then logs
     * and returns absent.
     */
    private String getTaskIdFromUrl(String taskUrl) {
        String encodedCompositeTaskId;
        encodedCompositeTaskId = oldConnector.getTaskIdFromTaskUrl(taskUrl);
        if (encodedCompositeTaskId != null) {
            logger.debug(MessageFormat.format("Task id missing from entry for url [{0}]. Deducing workItemId from url.",
                    taskUrl));
            return encodedCompositeTaskId;
        }
        return null;
    }

    private Optional<TaskDataChange> createTaskDataChange(String newRepoUrl, String newHandle) {
        TaskDataChange newUrlAndId = new TaskDataChange();
        newUrlAndId.newId = Optional.of(newHandle);
        newUrlAndId.newUrl = Optional.of(getNewTaskUrl(newRepoUrl, newHandle));
        return Optional.of(newUrlAndId);
    }

    /*
     * Rewrite a TFS scope label values to ids.
     */
    @Override
    public void rewriteScope(String oldRepositoryUrl, Scope scope, TaskRepository newRepository) {
        // The new repository is needed to obtain the ArtifactService that maps labels to ids.
        checkArgument(newRepository != null, "must provide a TaskRepository");
        // Throws IllegalStateException when the old URL has no final collection segment.
        String collection = getCollectionFromRepositoryUrl(oldRepositoryUrl);
        String project = extractProjectFromOldConnectorScope(scope);
        String artifactType = extractItemTypeFromOldConnectorScope(scope);

        // The old label fields are removed and replaced by the id fields set below.
        scope.removeFieldByName(RepositoryConnectorAdapter.PROJECT_FIELD_ID.getId());
        scope.removeFieldByName(RepositoryConnectorAdapter.ITEM_TYPE_FIELD_ID.getId());

        ArtifactService artifactService = newConnectorArtifactService(newRepository);
        ArtifactSchemaScope schemaScope = artifactService.getArtifactSchemaScope();
        // The order matters. Each lookup sets its choice on the shared schemaScope before the next
        // listOptions call, so project options are listed with the collection already chosen, and
        // types with both. checkNotNull throws NullPointerException when a label matches no
        // option.
        scope.setField(
                SDK_CONNECTOR_COLLECTION_ID,
                checkNotNull(lookupIdFromLabel(artifactService, schemaScope, SDK_CONNECTOR_COLLECTION_ID, collection)));
        scope.setField(SDK_CONNECTOR_PROJECT_ID,
                checkNotNull(lookupIdFromLabel(artifactService, schemaScope, SDK_CONNECTOR_PROJECT_ID, project)));
        scope.setField(SDK_CONNECTOR_TYPE_ID,
                checkNotNull(lookupIdFromLabel(artifactService, schemaScope, SDK_CONNECTOR_TYPE_ID, artifactType)));
    }

    private String lookupIdFromLabel(OptionsProvider optionsProvider, ArtifactSchemaScope schemaScope,
            String fieldId, String labelValue) {
        // A null label throws NullPointerException with a message naming the field.
        checkNotNull(labelValue, new StringBuilder("Expected a non-null value for field ").append(fieldId).toString());
        Field<ValueWithLabel> field = (Field<ValueWithLabel>) schemaScope.getSchema().getFieldByIdentity(fieldId);
        Options options = optionsProvider.listOptions(schemaScope, field);
        ValueWithLabel fieldValue = getUniqueCaseInsentiveValueWithLabel(labelValue, options);
        // The attribute is set even when no option matched, in which case the value is null.
        schemaScope.setAttribute(field, fieldValue);

        if (fieldValue == null) {
            return null;
        }
        return fieldValue.getId();
    }

    private ValueWithLabel getUniqueCaseInsentiveValueWithLabel(String labelValue,
            Options options) {
        // Scans every option. A second case-insensitive match throws IllegalStateException, and no
        // match returns null. For example, "defaultcollection" matches the label
        // "DefaultCollection".
        ValueWithLabel fieldValue = null;
        for (ValueWithLabel option : options) {
            if (option.getLabel().equalsIgnoreCase(labelValue)) {
                checkState(fieldValue == null, MessageFormat.format("Multiple options found for label \"{0}\" in {1}",
                        option, options));
                fieldValue = option;
            }
        }
        return fieldValue;
    }

    private Long getWorkitemIdFromCompositeTaskId(String compositeTaskId) {
        String workItemId = compositeTaskId;
        // the work item id follows the last separator, if there is one
        int lastIndexOfSeparator = workItemId.lastIndexOf(COMPOSITE_ID_SEPARATOR);
        if (lastIndexOfSeparator != -1) {
            workItemId = workItemId.substring(lastIndexOfSeparator + COMPOSITE_ID_SEPARATOR.length());
        }
        // isDigits rejects empty strings, signs and decimals. Digits too large for a long still
        // fail in Long.valueOf with NumberFormatException.
        checkState(NumberUtils.isDigits(workItemId),
                new StringBuilder("Failed to find integer workItemId in composite TaskId ").append(compositeTaskId)
                        .toString());
        return Long.valueOf(workItemId);
    }

    @VisibleForTesting
    String getCollectionFromRepositoryUrl(String oldRepositoryUrl) {
        Matcher matcher = collectionOnUrlMatcher(oldRepositoryUrl);
        if (!matcher.find()) {
            throw new IllegalStateException(new StringBuilder("Failed to identify a TFS Collection on url ").append(
                    oldRepositoryUrl).toString());
        }
        String encodedCollectionLabel = matcher.group(1);
        try {
            // Decodes the URL form of the segment: "My%20Collection" and "My+Collection" both
            // become "My Collection".
            return URLDecoder.decode(encodedCollectionLabel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected
            throw Throwables.propagate(e);
        }
    }

    private Matcher collectionOnUrlMatcher(String repositoryUrl) {
        return COLLECTION_ON_URL_PATTERN.matcher(repositoryUrl);
    }

    @Override
    protected Optional<String> rewriteItemType(String itemType) {
        // Item types are translated in rewriteScope through the ArtifactService, so this hook
        // always throws.
        throw new UnsupportedOperationException(
                "rewriteItemType() unsupported because label to id translation using ArtifactService required.");
    }

    @Override
    public String getSyncVersion() {
        return " [pre Sync 4.2]";
    }
}
