/*
 * Runs the server-specific checks around a requirement update. beforeUpdate rejects the update if
 * the parent folder link is invalid or the artifact holds a lock. afterUpdate applies artifact
 * links and then web links. It then reads the resource again. The two link updaters share this
 * handler's client, repository and state provider.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactLockedException;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcStreamContext;
import com.selvovo.connector.ibm.rrc.operation.links.RrcArtifactLinkUpdater;
import com.selvovo.connector.ibm.rrc.operation.links.RrcWebLinkUpdater;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlRequestProcessor;

import java.text.MessageFormat;

public class RrcRequirementUpdateOperationHandler {
    private final RrcArtifactLinkUpdater artifactLinkUpdater;
    private final RrcWebLinkUpdater webLinkUpdater;
    private final RepositoryStateProvider repositoryStateProvider;
    private final RrcRestClient client;

    public RrcRequirementUpdateOperationHandler(RrcRestClient client, ArtifactRepository repository,
            RepositoryStateProvider repositoryStateProvider) {
        this.client = client;
        this.repositoryStateProvider = repositoryStateProvider;
        artifactLinkUpdater = new RrcArtifactLinkUpdater(client, repository, repositoryStateProvider);
        webLinkUpdater = new RrcWebLinkUpdater(client, repository, repositoryStateProvider);
    }

    public void beforeUpdate(ArtifactDelta artifactDelta) {
        Artifact artifact = artifactDelta.toArtifact();
        // The folder link is checked before the lock check, so a bad link fails without a lock
        // request being made.
        new RrcParentFolderLinkValidator(client).validateParentFolderLink(artifact);
        checkArtifactUnlocked(artifact);
    }

    public void afterUpdate(RrcStreamContext context, ArtifactDelta artifactDelta) {
        artifactLinkUpdater.updateLinks(context, artifactDelta);
        webLinkUpdater.updateLinks(context, artifactDelta);
        // Runs only after both link updates, so the resource read comes after those link updates.
        waitForRevisionUpdate(context);
    }

    /**
     * The payload is read and then discarded; this method exists only for the request itself.
     */
    private void waitForRevisionUpdate(RrcStreamContext context) {
        // get the latest revision of the changed resource
        client.doGet(context, "/resources/{#resourceID}", OslcResource.class).getPayload();
    }

    private void checkArtifactUnlocked(Artifact artifact) {
        String resourceId = artifact.getAttributeChecked(RrcFields.ID);
        ValueWithLabel context = artifact.getAttributeChecked(ArtifactFields.PROJECT);
        // On is603AndLater servers the lock is looked up in the component context instead of the
        // project context.
        if (RrcServerVersionUtil.is603AndLater(repositoryStateProvider)) {
            context = artifact.getAttributeChecked(ArtifactFields.COMPONENT);
        }
        // The lock check is inverted: a successful GET of the lock URL means a lock exists and
        // ArtifactLockedException is thrown. ArtifactNotFoundException means no lock, and any
        // other exception propagates.
        try {
            client.with(new RrcXmlRequestProcessor()).forPrivateApi().owningContext(context).referrer()
                    .doGet(artifact, RrcUrl.fetchLockUrl(resourceId), RdfModel.class);
            // a lock was found, so the artifact is locked
            throw new ArtifactLockedException(MessageFormat.format("Artifact {0} is locked.", resourceId));
        } catch (ArtifactNotFoundException e) {
            // unlocked
        }
    }
}
