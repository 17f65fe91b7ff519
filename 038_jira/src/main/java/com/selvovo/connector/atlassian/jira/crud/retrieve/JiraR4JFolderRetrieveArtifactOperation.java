/*
 * Retrieves a requirements plugin folder as an artifact. The handle's issue id packs the project
 * id and the folder id. The folder is fetched over REST and a working copy is built on the folder
 * schema. Simple fields go in first, then project and location, then the parent folder if
 * requested. The parent costs a second REST call and is fetched only when the field profile asks
 * for it.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsR4JFolderArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraR4JFolder;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@ConditionalOperation(JiraIsR4JFolderArtifact.class)
public class JiraR4JFolderRetrieveArtifactOperation extends RetrieveArtifactOperation {
    
    @Inject
    private RestClient client;
    
    @Inject
    private Conversions conversions;
    
    @Inject
    private ArtifactFieldProfile profile;
    
    @Inject
    private ArtifactRepository repository;
    
    @Inject
    private ArtifactService artifactService;

    @Override
    protected Artifact retrieveArtifact(ArtifactHandle handle) {
        // The id has the form projectId#folderId, so 10000#42 gives project 10000 and folder 42.
        // Any text after a second # is ignored, and an id with no # makes the index 1 access throw
        // ArrayIndexOutOfBoundsException.
        String[] folderFormattedId = getFormattedId(handle).split("#");
        String projectId = folderFormattedId[0];
        String folderId = folderFormattedId[1];
        
        JiraR4JFolder folder = retrieveFolder(projectId, folderId);
        ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(new JiraR4JFolderSchema().defineSchema());
        
        // The conversion is bound to this working copy, which the applyTo calls below target.
        ToEntityValueConversion toEntity = conversions.forEntity(workingCopy);
        
        convertSimpleFields(workingCopy, getFormattedId(handle), folder, toEntity);
        convertProjectAndLocationFields(workingCopy, projectId, folderId);

        String parentFolderId = folder.getParent();
        // A null parent id leaves the parent field unset and saves the extra request.
        if (profile.shouldRetrieve(JiraR4JFolderSchema.PARENT_FOLDER) && parentFolderId != null) {
            convertParentFolderField(projectId, parentFolderId, toEntity);
        }

        
        return workingCopy.toArtifact();
    }

    private void convertSimpleFields(ArtifactWorkingCopy workingCopy, String formattedId, JiraR4JFolder folder, ToEntityValueConversion toEntity) {
        workingCopy.setAttribute(ArtifactFields.TYPE, JiraR4JFolderSchema.R4J_FOLDER_TYPE);
        workingCopy.setAttribute(JiraFieldTemplates.API_ID, JiraHandleStrategy.ApiDescriptor.R4J_FOLDER.handleValue());
        // The issue id and the formatted id both get the same combined projectId#folderId string.
        toEntity.convert(formattedId).applyTo(JiraFieldTemplates.ISSUE_ID);
        toEntity.convert(formattedId).applyTo(ArtifactFields.FORMATTED_ID);

        toEntity.convert(folder.getName()).applyTo(ArtifactFields.SUMMARY);
        toEntity.convert(folder.getDescription()).applyTo(ArtifactFields.DESCRIPTION);
        // The whole folder object, not one of its fields, is converted into the revision.
        toEntity.convert(folder).applyTo(ArtifactFields.REVISION);
    }
    
    private String getFormattedId(ArtifactHandle handle) {
        return handle.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID);
    }

    private void convertParentFolderField(String projectId, String parentFolderId, ToEntityValueConversion toEntity) {
        JiraR4JFolder parentFolder = retrieveFolder(projectId, parentFolderId);
        // The parent is stored as a map of project id, parent id and parent name, and the name
        // needs its own folder request.
        Map<String, String> entry = new HashMap<>();
        entry.put("project_id", projectId);
        entry.put("parent_id", parentFolderId);
        entry.put("parent_name", parentFolder.getName());
        toEntity.convert(entry).applyTo(JiraR4JFolderSchema.PARENT_FOLDER);
    }

    private JiraR4JFolder retrieveFolder(String projectId, String folderId) {
        // The same folderOnly=1 and n=1 query is sent for the folder and for its parent.
        return client.createGet("/rest/com.easesolutions.jira.plugins.requirements/1.0/tree/{projectId}/foldertree/{folderId}?folderOnly=1&n=1", projectId, folderId)
        .execute(JiraR4JFolder.class).getPayload();
    }

    private void convertProjectAndLocationFields(ArtifactWorkingCopy workingCopy, String projectId, String folderId) {
        // The project must be among the options the artifact service lists for the PROJECT field,
        // looked up by id. PROJECT_ID is then copied from that option's project-id property.
        ValueWithLabel project = artifactService.listOptions(workingCopy, JiraR4JFolderSchema.PROJECT).getValueByIdChecked(projectId);
        workingCopy.setAttribute(ArtifactFields.PROJECT, project);
        workingCopy.setAttribute(ArtifactFields.LOCATION, getLocation(projectId, folderId));
        workingCopy.setAttribute(JiraR4JFolderSchema.PROJECT_ID, project.getProperty("project-id"));
    }

    private URI getLocation(String projectId, String folderId) {
        // The plugin's project page path, with detail and folderId filled from the two ids, is
        // appended to the repository's normalized location as plain text.
        return URI.create(repository.getNormalizedLocation().toASCIIString()
                + UriUtil.replacePathSegments("/plugins/servlet/com.easesolutions.jira.plugins.requirements/project?detail={projectId}&folderId={folderId}", projectId, folderId));
    }

}
