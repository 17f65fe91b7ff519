/*
 * Writes an artifact delta back to TFS. The current work item is loaded for the artifact the delta
 * produces, and the full converter applies the delta's changes to that loaded work item. The write
 * handler then saves it together with the delta's comment changes.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactConverter;

import javax.inject.Inject;

public class TfsUpdateArtifactOperation extends UpdateArtifactOperation {

    @Inject
    private TfsTeamProjectCollectionProvider tfs;

    @Inject
    private ArtifactService service;
    
    @Override
    protected void updateArtifact(ArtifactDelta delta) {
        final Artifact artifact = delta.toArtifact();
        WorkItemClient client = tfs.get().getWorkItemClient();
        
        TfsReadWorkItemHandler readWorkItemHandler = new TfsReadWorkItemHandler(client);
        WorkItem workItem = readWorkItemHandler.getWorkItemChecked(artifact);
        TfsArtifactConverter converter = TfsArtifactConverter.fullConverter(service, client);
        // Changes are applied to the freshly read work item, so the write below must use this same
        // instance.
        converter.toWorkItem(delta, workItem);
        
        TfsWriteWorkItemHandler writeWorkItemHandler = new TfsWriteWorkItemHandler(client);
        writeWorkItemHandler.write(workItem, delta.getCommentsDelta());
    }

}
