/*
 * Maps between a R4J parent entity read from Jira and a ContainerLink whose target handle carries
 * the parent as "projectKey#folderId". Reading resolves the parent key through the injected
 * utility and asks Jira for an issue id under that key. It builds a folder link only when no id
 * comes back. Writing splits the handle's ISSUE_ID attribute back into project key and folder id
 * for a folder request. The injected handle builder is shared state: each link creation sets its
 * attributes on it before calling create.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.PermissionDeniedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentEntity;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentFolderRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Perform conversion between a R4J parent (key) and a ContainerLink whose target is a composite ArtifactHandle
 * of the form "projectKey#folderId".
 */

public class JiraR4JParentEntityContainerLinkConverter
        implements ToEntityValueConverter<JiraR4JParentEntity, ContainerLink>,
        ToModelValueConverter<ContainerLink, JiraR4JParentFolderRequest> {

    @Inject
    private ArtifactHandleBuilder handleBuilder;

    @Inject
    private RestClient client;

    @Inject
    private JiraR4JLinkConverterUtility r4jConverterUtility;

    @Override
    public @Nullable JiraR4JParentFolderRequest toModelValue(Entity entity,
            Field<ContainerLink> field,
            ContainerLink value) {
        // A link without a target gives no request, so nothing is sent for the parent.
        ArtifactHandle target = value.getTarget();
        if (target == null) {
            return null;
        }

        // Splits on '#': a target of "PROJ#42" gives ["PROJ", "42"], and the request gets project
        // "PROJ" and folder "42"; any parts after the second are ignored.
        String[] issueId = target.getAttributeChecked(JiraFieldTemplates.ISSUE_ID).split("#");

        // A value without '#', such as "42", splits to one element and is rejected with null.
        if (issueId.length < 2) {
            return null; // Invalid ArtifactHandle
        }

        return new JiraR4JParentFolderRequest(issueId[0], issueId[1]);
    }

    @Override
    public @Nullable ContainerLink toEntityValue(Entity entity,
            Field<ContainerLink> field,
            JiraR4JParentEntity value) {

        String parent = r4jConverterUtility.convertToParentKey(entity, value);
        if (parent == null) {
            return null;
        }
        // The id is looked up only to decide what kind of parent this is; it is not stored in the
        // link.
        String id = lookupIssueIdForKey(parent);

        // A null or empty id builds a folder link labelled with the parent key, and so does a
        // lookup that failed with not found or permission denied; a found issue id gives null.
        return Strings.isNullOrEmpty(id) ? buildContainerLinkForFolder(value, parent) : null;
    }

    private @Nullable String lookupIssueIdForKey(String key) {
        try {
            return r4jConverterUtility.fetchIssueIdForKey(client, key);
        } catch (ArtifactNotFoundException | PermissionDeniedException e) {
            return null;
        }
    }

    private ContainerLink buildContainerLinkForFolder(JiraR4JParentEntity value, String parentFolderName) {
        return ContainerLink.newBuilder()
                .summary(parentFolderName)
                .target(createTargetHandle(value))
                .create();
    }

    private ArtifactHandle createTargetHandle(JiraR4JParentEntity parentFolder) {
        StringBuilder sb = new StringBuilder(parentFolder.getProject().getKey());
        sb.append("#").append(parentFolder.getId());
        // Both attributes are set on the shared builder right before create, so each handle
        // carries the R4J folder API marker and the composite id built above.
        handleBuilder.setAttribute(JiraArtifactHandleSchema.API_ID,
                JiraHandleStrategy.ApiDescriptor.R4J_FOLDER.handleValue());
        handleBuilder.setAttribute(JiraArtifactHandleSchema.ISSUE_ID, sb.toString());
        return handleBuilder.create();
    }
}
