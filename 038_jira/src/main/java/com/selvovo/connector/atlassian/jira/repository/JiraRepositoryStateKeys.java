/*
 * Holds the typed keys under which Jira connector values are stored in the per-repository state.
 * Each key pairs a string name with a value type: Boolean, String, Long, a model type, or a list
 * of one. The package-private keys are meant for use inside the repository package, while public
 * keys can be read from other packages, for example by the metadata operation. The private
 * constructor prevents instances, so the keys are used only as static constants.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.spi.repository.RepositoryStateKey;
import com.selvovo.connector.atlassian.jira.model.JiraAttachmentSupport;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLinkType;
import com.selvovo.connector.atlassian.jira.model.JiraIssueType;

import java.util.List;

public class JiraRepositoryStateKeys {
    /**
     * Boolean flag stored under "isAccountIdSupported".
     */
    static final RepositoryStateKey<Boolean> IS_USER_ACCOUNT_ID_SUPPORTED = RepositoryStateKey.createKey("isAccountIdSupported",
            Boolean.class);
    /**
     * String stored under "authenticatedAccountId".
     */
    static final RepositoryStateKey<String> CONNECTOR_ACCOUNT_ID = RepositoryStateKey.createKey("authenticatedAccountId", String.class);

    /**
     * Read through getServerTimeZoneId by the metadata operation, where ids containing
     * "Undetermined" are passed on unchanged.
     */
    static final RepositoryStateKey<String> SERVER_TIME_ZONE = RepositoryStateKey.createKey("serverTimeZone", String.class);
    /**
     * Public only so that tests can reach it; the value is a Boolean created with
     * createBooleanKey.
     */
    @VisibleForTesting
    public static final RepositoryStateKey<Boolean> IS_SERVICE_DESK_LICENSED = RepositoryStateKey.createBooleanKey("serviceDeskProjectTypeLicensedStatus");

    /**
     * Boolean stored under "isCloud".
     */
    public final static RepositoryStateKey<Boolean> IS_JIRA_STANDARD_CLOUD = RepositoryStateKey.createKey("isCloud",
            Boolean.class);

    /**
     * The metadata operation reports its raw version string as the repository version.
     */
    public final static RepositoryStateKey<JiraVersion> VERSION = RepositoryStateKey.createKey("version",
            JiraVersion.class);

    /**
     * Holds values such as those built by JiraAttachmentMetadataRetriever, where disabled support
     * has limit 0.
     */
    public final static RepositoryStateKey<JiraAttachmentSupport> ATTACHMENT_SUPPORT = RepositoryStateKey
            .createKey("attachmentSupport", JiraAttachmentSupport.class);

    public final static RepositoryStateKey<List<JiraIssueLinkType>> ISSUE_LINK_TYPES = RepositoryStateKey
            .createListKey("issueLinkTypes", JiraIssueLinkType.class);

    /**
     * Note the stored name is the singular "issueType" while the constant is plural.
     */
    public final static RepositoryStateKey<List<JiraIssueType>> ISSUE_TYPES = RepositoryStateKey
            .createListKey("issueType",
                    JiraIssueType.class);

    /**
     * Its support level's reason always goes into the metadata text, and SUPPORTED also triggers a
     * lookup of ZEPHYR_ON_PREMISE_VERSION.
     */
    public final static RepositoryStateKey<ZephyrPluginStatus> ZEPHYR_STATUS = RepositoryStateKey.createKey("zephyrStatus",
            ZephyrPluginStatus.class);

    /**
     * Read only when Zephyr is SUPPORTED; a major version of 0 is reported as unknown.
     */
    public final static RepositoryStateKey<JiraVersion> ZEPHYR_ON_PREMISE_VERSION = RepositoryStateKey
            .createKey("zephyrOnPremiseVersion",
                    JiraVersion.class);

    /**
     * Long value stored under "textSizeLimit".
     */
    public final static RepositoryStateKey<Long> TEXT_SIZE_LIMIT = RepositoryStateKey
            .createKey("textSizeLimit", Long.class);

    public final static RepositoryStateKey<Boolean> AGILE_API_SUPPORT = RepositoryStateKey.createBooleanKey("agileApiSupport");

    public final static RepositoryStateKey<String> SERVICE_DESK_TYPE_MAPPINGS = RepositoryStateKey.createStringKey("serviceDeskTypeMappings");

    public final static RepositoryStateKey<String> SERVICE_DESK_REQUEST_TYPE_FIELD_NAME = RepositoryStateKey.createStringKey("serviceDeskRequestTypeFieldName");

    public final static RepositoryStateKey<String> SERVICE_DESK_REQUEST_TYPE_FIELD_ID = RepositoryStateKey.createStringKey("serviceDeskRequestTypeFieldId");

    public final static RepositoryStateKey<Boolean> IS_R4J_PLUGIN_SUPPORTED = RepositoryStateKey.createBooleanKey("isR4JPluginSupported");

    /**
     * List of strings stored under "r4jEnabledProjects".
     */
    public final static RepositoryStateKey<List<String>> R4J_ENABLED_PROJECTS = RepositoryStateKey.createListKey("r4jEnabledProjects", String.class);

    /**
     * Determines if an Xray enabled project is an OnPrem or Cloud instance
     */
    public final static RepositoryStateKey<Boolean> X_RAY_ON_PREM_ENABLED = RepositoryStateKey.createBooleanKey("xRayOnPremEnabled");
    /**
     * Cloud counterpart of the on-premise Xray flag above, stored under its own name.
     */
    public final static RepositoryStateKey<Boolean> X_RAY_CLOUD_ENABLED = RepositoryStateKey.createBooleanKey("xRayCloudEnabled");

    public final static RepositoryStateKey<Boolean> ENABLE_SPRINTS = RepositoryStateKey.createBooleanKey("enableSprints");

    /**
     * Private so that no instances are created.
     */
    private JiraRepositoryStateKeys() {
    }
}
