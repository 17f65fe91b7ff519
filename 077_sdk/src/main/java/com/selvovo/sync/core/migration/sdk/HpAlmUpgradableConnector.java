/*
 * Migrates repositories, tasks, query scopes and comment settings from an older connector to a
 * newer artifact-based one. Old repository URLs have the form "base;domain;project" and old task
 * ids have the form "TYPE::number". Helper methods split these apart, and rewriteTaskUrlAndId
 * joins them again into an encoded id made of domain, project, lowercase type and number.
 * rewriteScope maps the old item type to a new label and then resolves the project, domain, type
 * and subtype options through the new connector's artifact service, writing their ids into the
 * scope. prepareRepositoryForCreate carries over the comment strategy, and getOperationalOrder
 * fixes the order of the migration steps.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.Scope;

import java.util.List;

import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;

class HpAlmUpgradableConnector extends UpgradableConnector {

    /**
     * This date format is written into every new repository, whatever the old repository had.
     */
    private static final String DEFAULT_DATE_FORMAT = "M/d/yyyy";

    private static final String TYPE = "type";
    private static final String SUBTYPE = "subtype";
    private static final String PROJECT = "project";
    private static final String DOMAIN = "domain";

    private static final String DEFECT = "Defect";
    private static final String REQUIREMENT = "Requirement";

    /**
     * These are the type tokens used in old task ids and scopes. DEF, below, is the bug prefix
     * that appears in old task URLs.
     */
    private static final String BUG = "BUG";
    private static final String REQ = "REQ";
    private static final String REQ_COLON = "REQ:";

    private static final String OLD_COMMENT_STRATEGY_PROPERTY = "com.selvovo.hp.qc.comment.parsing.strategy";
    private static final String NEW_COMMENT_STRATEGY_PROPERTY = "com.selvovo.artifacts.bridge.repository.comment-strategy";
    private static final String NEW_COMMENT_DATE_FORMAT = "com.selvovo.artifacts.bridge.repository.comment-date-format";

    private static final Logger logger = Logger.getLogger(HpAlmUpgradableConnector.class);

    private static final String DEF = "DEF";

    static String oldConnectorKind = "com.selvovo.hp.qc";
    static String newConnectorKind = "com.selvovo.connector.hp.alm";

    /**
     * These are the three comment strategy values written to the new repository. STRICT is the
     * fallback for anything that is not recognised.
     */
    public static final String NO_COMMENTS = "none";
    public static final String LENIENT = "lenient";
    public static final String STRICT = "strict";

    static Optional<UpgradableConnector> tryCreate(SyncAdapterManager syncAdapterManager) {
        if (syncAdapterManager.getSyncAdapter(oldConnectorKind) != null
                && syncAdapterManager.getSyncAdapter(newConnectorKind) != null) {
            return Optional
                    .of((UpgradableConnector) new HpAlmUpgradableConnector(syncAdapterManager
                            .getSyncAdapter(oldConnectorKind).getConnectorAdapter(), syncAdapterManager.getSyncAdapter(
                            newConnectorKind).getConnectorAdapter()));
        }
        return Optional.absent();
    }

    @VisibleForTesting
    HpAlmUpgradableConnector(RepositoryConnectorAdapter oldConnector, RepositoryConnectorAdapter newConnector) {
        super(oldConnector, newConnector);
    }

    @Override
    public List<MigrateOperationType> getOperationalOrder() {
        // The migration steps run in this order: database, authentication, deleting and recreating
        // the repository, configuration, and comments last.
        return Lists.newArrayList(MigrateOperationType.MigrateDatabase,
                MigrateOperationType.MigrateMylynAuthentication, MigrateOperationType.MigrateMylynDeleteRepository,
                MigrateOperationType.MigrateMylynCreateRepository, MigrateOperationType.MigrateConfiguration,
                MigrateOperationType.MigrateComments);
    }

    @Override
    public Optional<String> rewriteRepositoryUrl(String repositoryUrl) {
        if (isParsableOldRepoUrl(repositoryUrl)) {
            return Optional.of(splitUrl(repositoryUrl)[0]);
        }
        return Optional.absent();
    }

    @Override
    public Optional<String> rewriteItemType(String type) {
        // "BUG" maps to "Defect", and both "REQ" and "REQ:Folder" map to "Requirement". Any other
        // type throws, so the result is never absent. A null type fails at startsWith.
        if (BUG.equals(type)) {
            return Optional.of(DEFECT);
        } else if (REQ.equals(type) || type.startsWith(REQ_COLON)) {
            return Optional.of(REQUIREMENT);
        } else {
            throw new IllegalArgumentException("Not handeling item type of " + type);
        }
    }

    String extractSubTypeLabel(String type) {
        // The label is the text after the first colon, so "REQ:Folder" gives "Folder" and "REQ:"
        // gives an empty string. The result is null when there is no colon.
        int colonIndex = type.indexOf(':');
        if (colonIndex >= 0) {
            return type.substring(colonIndex + 1);
        }
        return null;
    }

    @VisibleForTesting
    String[] splitUrl(String oldRepoUrl) {
        // url looks like http://qc.example:8081/qcbin;DEFAULT;QualityCenter_Demo
        // meaning http://qc.example:8081/qcbin;<domain>;<project>
        String[] splits = oldRepoUrl.split(";");
        Preconditions.checkArgument(splits.length == 3, "expect two ';' in url");
        return splits;
    }

    @VisibleForTesting
    boolean isParsableOldRepoUrl(String oldRepoUrl) {
        // This is the same three-part test as splitUrl, but it returns false instead of throwing.
        if (oldRepoUrl.split(";").length == 3) {
            return true;
        }
        return false;
    }

    @VisibleForTesting
    String getDomain(String oldUrl) {
        return splitUrl(oldUrl)[1];
    }

    @VisibleForTesting
    String getProject(String oldUrl) {
        return splitUrl(oldUrl)[2];
    }

    @VisibleForTesting
    String[] splitId(String oldId) {
        // task id looks like REQ::1
        // meaning <type>::<id>
        String[] splits = oldId.split("::");
        Preconditions.checkArgument(splits.length == 2,
                String.format("Invalid task ID, expected format: BUG::1 or REQ::1, but found %s", oldId));
        return splits;
    }

    @VisibleForTesting
    String getItemTypeFromTaskId(String oldId) {
        String[] splits = splitId(oldId);
        String type = splits[0];
        // Unlike rewriteItemType, this returns lowercase labels ("defect", "requirement"), and it
        // rejects subtype forms such as "REQ:Folder".
        if (BUG.equals(type)) {
            return DEFECT.toLowerCase();
        } else if (REQ.equals(type)) {
            return REQUIREMENT.toLowerCase();
        }

        throw new IllegalArgumentException(String.format("Not handling item type of %s", type));
    }

    @VisibleForTesting
    String getItemIdFromTaskId(String oldId) {
        return splitId(oldId)[1];
    }

    @Override
    public Optional<TaskDataChange> rewriteTaskUrlAndId(String taskUrl, String id, Optional<Scope> taskQueryScope,
            TaskRepository oldTaskRepository, Optional<TaskRepository> newTaskRepository) {
        // url will look like this:
        // http://qc.example:8081/qcbin;DEFAULT;QualityCenter_Demo-REQ::1
        // but the id will look like this:
        // REQ::1
        // and when the id is not present, we deduce it

        // first, check is this task url is for the connector we are migrating to
        String newRepoUrl = rewriteRepositoryUrl(oldTaskRepository.getUrl()).get();

        // The get() above throws IllegalStateException when the old repository URL is not three
        // parts. Because the prefix is only the base URL, tasks from other domains or projects on
        // the same server also pass this check.
        if (!taskUrl.startsWith(newRepoUrl)) {
            // this task is for another url
            return Optional.absent();
        }

        // Domain and project are taken from the task URL itself, not from the repository. Cutting
        // at the last '-' turns "base;DEFAULT;Demo-REQ::1" into "base;DEFAULT;Demo".
        String oldRepositoryUrl = getOldRepoUrlFromOldTaskUrl(taskUrl);
        String domain = getDomain(oldRepositoryUrl);
        String project = getProject(oldRepositoryUrl);

        if (id == null) {
            // the id is missing, so deduce it from the url
            id = taskUrl.substring(taskUrl.lastIndexOf("-"));
            // The substring keeps the dash, so a URL ending in "-DEF42" gives "BUG::42" and one
            // ending in "-REQ7" gives "REQ::7".
            if (id.startsWith("-" + DEF)) {
                id = id.replace("-" + DEF, BUG + "::");
            } else if (id.startsWith("-" + REQ)) {
                id = id.replace("-" + REQ, REQ + "::");
            } else {
                throw new IllegalArgumentException(String.format("Not handling item type of %s", id));
            }
            logger.debug(String.format("Task id missing from entry for url [%s]. Deducing id of [%s].", taskUrl, id));
        }

        String type = getItemTypeFromTaskId(id);
        String idValue = getItemIdFromTaskId(id);

        TaskDataChange change = new TaskDataChange();
        // For domain DEFAULT, project Demo and id REQ::1, the text is
        // ["DEFAULT","Demo","requirement",1] before encoding. The number is left unquoted.
        String newTaskId = CoreUtil.encode(String.format("[\"%s\",\"%s\",\"%s\",%s]", domain, project, type, idValue));
        change.newId = Optional.of(newTaskId);
        // The new URL is built on the base URL, without the domain and project parts.
        change.newUrl = Optional.of(super.getNewTaskUrl(newRepoUrl, newTaskId));
        return Optional.of(change);
    }

    @VisibleForTesting
    String getOldRepoUrlFromOldTaskUrl(String taskUrl) {
        // A URL with no '-' makes lastIndexOf return -1, and substring then throws.
        return taskUrl.substring(0, taskUrl.lastIndexOf("-"));
    }

    @Override
    public void rewriteScope(String oldRepositoryUrl, Scope scope, TaskRepository newRepo) {

        String oldItemType = extractItemTypeFromOldConnectorScope(scope);

        // The subtype is read from the unmapped old type, so "REQ:Folder" yields "Folder" before
        // rewriteItemType reduces the type to "Requirement".
        String subtypeLabel = extractSubTypeLabel(oldItemType);
        // rewriteItemType either returns a value or throws, so the get() below always has a value
        // to read.
        Optional<String> newItemTypeLabel = rewriteItemType(oldItemType);

        // The old repository URL must have three ';'-separated parts, or splitUrl throws
        // IllegalArgumentException.
        String project = getProject(oldRepositoryUrl);
        String domain = getDomain(oldRepositoryUrl);

        ArtifactService artifactService = newConnectorArtifactService(newRepo);
        updateScopeUsingArtifactService(artifactService, scope, project, domain, newItemTypeLabel.get(), subtypeLabel);

        // remove item_type from scope
        scope.removeFieldByName(RepositoryConnectorAdapter.ITEM_TYPE_FIELD_ID.getId());

    }

    @VisibleForTesting
    /*
     * this is here for test purposes, "newRepo" and "artifactService" are mockable
     */
    void updateScopeUsingArtifactService(ArtifactService artifactService, Scope scope, String project, String domain,
            String itemType, String subtypeLabel) {

        // The "None" label must exist among the subtype options, or the lookup below throws.
        if (subtypeLabel == null) {
            // no subtype given, so use the option labelled "None"
            subtypeLabel = "None";
        }

        ArtifactSchemaScope schemaScope = artifactService.getArtifactSchemaScope();

        // Each dependency of the subtype field is set on the schema scope in listed order. Each
        // later listOptions call can then see the attributes already set, and the subtype options
        // are listed only after all of them.
        Field<ValueWithLabel> subtypeField = (Field<ValueWithLabel>) schemaScope.getSchema().getFieldByIdentity(SUBTYPE);
        List<Field<?>> dependencies = subtypeField.dependencies();
        for (Field<?> f : dependencies) {
            @SuppressWarnings("unchecked")
            Field<ValueWithLabel> field = (Field<ValueWithLabel>) f;
            Options options = artifactService.listOptions(schemaScope, field);

            // Dependencies with any other identity are listed but then ignored.
            if (field.getIdentity().equals(PROJECT)) {
                ValueWithLabel projectId = findIdForLabel(options, project);
                schemaScope.setAttribute(field, projectId);
                scope.setField(PROJECT, projectId.getId());
            } else if (field.getIdentity().equals(DOMAIN)) {
                ValueWithLabel domainId = findIdForLabel(options, domain);
                schemaScope.setAttribute(field, domainId);
                scope.setField(DOMAIN, domainId.getId());
            } else if (field.getIdentity().equals(TYPE)) {
                ValueWithLabel typeId = findIdForLabel(options, itemType);
                schemaScope.setAttribute(field, typeId);
                scope.setField(TYPE, typeId.getId());
                schemaScope.setAttribute(field, findIdForLabel(options, itemType));
            }
        }

        // The subtype is looked up last, after project, domain and type have been set on the
        // schema scope.
        ValueWithLabel subtypeId = findIdForLabel(artifactService.listOptions(schemaScope, subtypeField), subtypeLabel);
        schemaScope.setAttribute(subtypeField, subtypeId);
        scope.setField(SUBTYPE, subtypeId.getId());

    }

    /**
     * The first option whose label matches exactly, with case counted, is returned. If none
     * matches, the method throws, which stops the whole scope rewrite.
     */
    private ValueWithLabel findIdForLabel(Options options, String label) {
        for (ValueWithLabel valueWithLabel : options) {
            if (valueWithLabel.getLabel().equals(label)) {
                return valueWithLabel;
            }
        }
        throw new IllegalArgumentException(String.format("No option labeled `%s` has been found", label));
    }

    @Override
    public void prepareRepositoryForCreate(TaskRepository oldRepo, TaskRepository newRepo) {
        // When the old property is unset or unknown, rewriteCommentParseStrategy falls back to
        // strict.
        String commentParseStrategy = oldRepo.getProperty(OLD_COMMENT_STRATEGY_PROPERTY);
        newRepo.setProperty(NEW_COMMENT_STRATEGY_PROPERTY, rewriteCommentParseStrategy(commentParseStrategy));
        newRepo.setProperty(NEW_COMMENT_DATE_FORMAT, DEFAULT_DATE_FORMAT);
    }

    private String rewriteCommentParseStrategy(String commentParseStrategy) {
        // equalsIgnoreCase returns false for null, so null gives STRICT, while "LENIENT" gives
        // "lenient".
        if (NO_COMMENTS.equalsIgnoreCase(commentParseStrategy)) {
            return NO_COMMENTS;
        } else if (LENIENT.equalsIgnoreCase(commentParseStrategy)) {
            return LENIENT;
        }
        return STRICT;
    }

    @Override
    public String getSyncVersion() {
        // This suffix is returned as the version label for the old connector.
        return " [pre Sync 3.5]";
    }
}
