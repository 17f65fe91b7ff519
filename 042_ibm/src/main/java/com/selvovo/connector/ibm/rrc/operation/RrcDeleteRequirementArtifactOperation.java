/*
 * Deletes an RRC requirement and is annotated with the RrcIsRequirement condition. After checking
 * the handle's global configuration location, it loads the artifact with only its configuration.
 * The DELETE to the resources path is then run inside RrcChangeSetHandler.perform, so a change set
 * is created first and delivered afterwards when the stream requires one.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.partial.ArtifactProfile;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefineArtifactSchemaScopeOperation;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcStreamContext;

import javax.inject.Inject;

@ConditionalOperation(RrcIsRequirement.class)
public class RrcDeleteRequirementArtifactOperation extends DeleteArtifactOperation {

  @Inject
  private RrcRestClient client;
  @Inject
  private ArtifactRepository repository;
  @Inject
  private ArtifactService service;

  @Override
  @Blocking
  protected void deleteArtifact(ArtifactHandle handle) {
    RrcStreamOperationHelper.verifyGcLocation(handle, repository);
    new RrcChangeSetHandler(client).perform(retrieveArtifact(handle), context -> {
      performDelete(context);
    });
  }

  /**
   * Only the configuration attribute is requested, since that is all the change-set handler needs
   * to decide whether a change set is required.
   */
  private Artifact retrieveArtifact(ArtifactHandle handle) {
    ArtifactProfile profile =
        service.newArtifactProfileBuilder().asAllowList().include(RrcDefineArtifactSchemaScopeOperation.CONFIGURATION)
            .create();
    return service.retrieveArtifact(handle, profile);
  }

  private void performDelete(RrcStreamContext context) {
    client.doDelete(context, "/resources/{#resourceID}", Operation.NoValue.class);
  }

}
