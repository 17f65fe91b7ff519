/*
 * Converts Jira artifact handles stored under older schemas into the current handle schema.
 * migrate classifies the old handle as V0, V1 or CURRENT by which fields its schema has, then
 * writes a string issue id and an API id into the new mutable entity. For CURRENT handles it
 * writes nothing. V0 handles have no API id, so one is inferred from the sign of the stored long
 * issue id. V1 handles already hold one, and it is copied across. In both legacy cases the string
 * id is the absolute value of the long id.
 */
package com.selvovo.connector.atlassian.jira.schema.migration;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraLegacyArtifactHandleSchema;

import java.util.Objects;

public class JiraMigrateArtifactHandleOperation extends MigrateEntityOperation<ArtifactHandle> {


    /**
     * CURRENT covers every schema without the legacy long issue id; migrate writes no attributes
     * for it.
     */
    enum ArtifactHandleSchemaVersion {
        V0, V1, CURRENT
    }

    @Override
    protected void migrate(ArtifactHandle oldHandle, MutableEntity newHandle) {
        ArtifactHandleSchemaVersion legacySchemaVersion = getLegacyArtifactSchemaVersion(oldHandle);
        // Only the two legacy versions produce attributes; any other result leaves newHandle
        // untouched.
        if (Objects.equals(ArtifactHandleSchemaVersion.V0, legacySchemaVersion)) {
            migrateSchemaV0(oldHandle, newHandle);
        } else if (Objects.equals(ArtifactHandleSchemaVersion.V1, legacySchemaVersion)) {
            migrateSchemaV1(oldHandle, newHandle);
        }

    }

    protected ArtifactHandleSchemaVersion getLegacyArtifactSchemaVersion(ArtifactHandle handle) {
        // The handle schema carries no explicit version, so it is derived from
        // which fields are present
        ArtifactHandleSchemaVersion returnValue;
        Schema schema = handle.getSchema();

        boolean hasLegacyLongIssueId = schema.hasField(JiraLegacyArtifactHandleSchema.ISSUE_ID);
        boolean hasApiId = schema.hasField(JiraArtifactHandleSchema.API_ID);

        // Legacy id present and API id absent gives V0; both present gives V1; legacy id absent
        // gives CURRENT whether or not an API id exists.
        if (hasLegacyLongIssueId && !hasApiId) {
            returnValue = ArtifactHandleSchemaVersion.V0;
        } else if (hasLegacyLongIssueId) {
            returnValue = ArtifactHandleSchemaVersion.V1;
        } else {
            returnValue = ArtifactHandleSchemaVersion.CURRENT;
        }

        return returnValue;
    }

    private void migrateSchemaV1(ArtifactHandle oldHandle, MutableEntity newHandle) {
    	Long longIssueId = getLongIssueId(oldHandle);
    	String stringIssueId = getIssueIdFromLegacyIssueId(longIssueId);
    	// The value lands in the current schema's ISSUE_ID field as text, e.g. 4711 becomes
    	// "4711".
    	newHandle.setAttribute(JiraArtifactHandleSchema.ISSUE_ID, stringIssueId);
    	
    	// V1 handles already carry the api ID
    	newHandle.setAttribute(JiraArtifactHandleSchema.API_ID, oldHandle.getAttribute(JiraArtifactHandleSchema.API_ID));    	
	}
	
	private void migrateSchemaV0(ArtifactHandle oldHandle, MutableEntity newHandle) {
		Long longIssueId = getLongIssueId(oldHandle);
		// The API is chosen from the signed id, while the stored issue id below drops the sign.
		JiraHandleStrategy.ApiDescriptor api = getInitialLegacyApiDescriptorForV0(longIssueId);
        
        String stringIssueId = getIssueIdFromLegacyIssueId(longIssueId);
        newHandle.setAttribute(JiraArtifactHandleSchema.ISSUE_ID, stringIssueId);
        newHandle.setAttribute(JiraArtifactHandleSchema.API_ID, api.handleValue());
	}
	

	private String getIssueIdFromLegacyIssueId(Long longIssueId) {
		// The sign is dropped because V0 encodes the API in it, e.g. -12345 becomes "12345" and
		// 678 stays "678".
		return "" + Math.abs(longIssueId);
	}

	/**
	 * For example, -7 maps to ZEPHYR_TEST_EXECUTION, while 0 and every positive id map to JIRA.
	 */
	private JiraHandleStrategy.ApiDescriptor getInitialLegacyApiDescriptorForV0(Long longIssueId) {
		// V0 uses negative ids for zephyr test executions
		return longIssueId.longValue() < 0 ? JiraHandleStrategy.ApiDescriptor.ZEPHYR_TEST_EXECUTION
				: JiraHandleStrategy.ApiDescriptor.JIRA;
	}

	private Long getLongIssueId(ArtifactHandle oldHandle) {
		// Both legacy versions have this field by definition of the classification above, so the
		// checked read is only reached when it exists.
		return oldHandle.getAttributeChecked(JiraLegacyArtifactHandleSchema.ISSUE_ID);
	}

}
