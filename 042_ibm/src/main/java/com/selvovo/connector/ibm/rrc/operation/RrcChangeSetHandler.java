package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcCreateResourceResponse;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcChangeSet;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcChangeSetRequest;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcChangeSetResponse;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcDeliverySession;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcDeliverySessionRequest;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcDeliveryTask;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcStream;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcStreamContext;
import com.selvovo.connector.ibm.rrc.rest.RrcJsonRequestProcessor;
import com.selvovo.connector.ibm.rrc.rest.RrcJsonResponseProcessor;

import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A service that spawns/delivers a change set and executes the state retrieved by the spawned change
 * set.
 */
public class RrcChangeSetHandler {
  private static final Logger LOGGER = LoggerFactory.getLogger(RrcChangeSetHandler.class);

  private final RrcRestClient client;

  /**
   * Primary constructor.
   *
   * @param client
   *            the client to communicate with the JRS REST API
   */
  public RrcChangeSetHandler(RrcRestClient client) {
    this.client = client;
  }

  /**
   * Execute the completion step of the workflow.
   *
   * @param artifact
   *            the artifact to persist during the operation
   * @param consumer
   *            consumer that persists the artifact to rrc
   */
  public void perform(Artifact artifact, Consumer<RrcStreamContext> consumer) {
    // The change set must exist before the consumer runs so its writes land in it, and delivery
    // comes only after. If the consumer throws, no delivery is attempted.
    final RrcStreamContext streamContext = getStreamContext(artifact);
    consumer.accept(streamContext);
    deliverToStream(streamContext);
  }

  /**
   * Execute the completion step of the workflow.
   *
   * @param artifact
   *            the artifact to persist during the operation
   * @param consumer
   *            consumer that persists the artifact to rrc
   * @return the response of the resource operation
   */
  public OslcCreateResourceResponse perform(Artifact artifact,
                                            Function<RrcStreamContext, OslcCreateResourceResponse> consumer) {
    final RrcStreamContext streamContext = getStreamContext(artifact);
    final OslcCreateResourceResponse response = consumer.apply(streamContext);
    // The response is captured before delivery, but a failed delivery throws
    // RetryOperationException, so it is returned only when delivery succeeds or no change set was
    // needed.
    deliverToStream(streamContext);
    return response;
  }

  // check if there is an associated stream in the artifact - if not it will not contain the stream context value
  // if there is and the stream requires a change set, create the change set and return the context
  // otherwise just return the context
  private RrcStreamContext getStreamContext(Artifact artifact) {
    // check for configuration information
    if (RrcStreamOperationHelper.hasConfigurationContext(artifact)) {
      // only create a change set if the stream requires one
      final RrcStream stream = getStream(artifact);
      // A change set is created only when the artifact has configuration context and the stream
      // requires one. Otherwise the context carries no change set and deliverToStream does
      // nothing.
      if (stream.requiresChangeSet()) {
        return new RrcStreamContext(artifact, createChangeSet(stream));
      }
    }
    return new RrcStreamContext(artifact);
  }

  // get the stream from the configuration field
  private RrcStream getStream(Artifact artifact) {
    final ValueWithLabel configuration = artifact.getAttributeChecked(RrcFieldTemplates.CONFIGURATION);
    return new RrcStream(configuration.getProperty("com.selvovo.connector.ibm.rrc.stream-uri-global-config"),
        configuration.getProperty("com.selvovo.connector.ibm.rrc.change-management-settings"));
  }

  // create the change set on the stream provided
  private RrcChangeSet createChangeSet(RrcStream stream) {
    final RrcChangeSetResponse response = client.with(new RrcJsonRequestProcessor())
        .with(new RrcJsonResponseProcessor())
        .doPost("/localVersioning/configurations/changesets", RrcChangeSetResponse.class,
            new RrcChangeSetRequest(stream.getUri()))
        .getPayload();
    // The change set keeps its stream URI so that delivery and the log messages can name the
    // target stream.
    return new RrcChangeSet(response.getChangeSetUri(), stream.getUri());
  }

  // deliver the change set to the specified stream
  void deliverToStream(RrcStreamContext streamContext) {
    // A null change set means the consumer's writes needed no delivery.
    if (streamContext.getChangeSet() != null) {
      final RrcChangeSet changeSet = Preconditions.checkNotNull(streamContext.getChangeSet());
      final boolean delivered = deliverChangeSet(streamContext, changeSet);
      if (!delivered) {
        LOGGER.warn("Failed to deliver change set {} to stream {}", changeSet.getUri(), changeSet.getStream());
        // The undelivered change set is discarded before the retry exception is thrown. A later
        // call to perform creates a new change set through getStreamContext.
        discardChangeSet(streamContext, changeSet);
        throw new RetryOperationException(new ConnectorException("Failed to deliver change set."));
      }
    }
  }

  // create the deliver session and wait on the delivery task
  // if the task is complete and successful, update the session, monitor that task, and return
  // otherwise report that the delivery failed
  private boolean deliverChangeSet(RrcStreamContext context, RrcChangeSet changeSet) {
    // Delivery has two phases. The session's first task must report delivered, and then the
    // updated session's task must also report delivered. Anything else counts as failure.
    final String deliveryTaskUri = createDeliverySession(context, changeSet);
    final RrcDeliveryTask deliveryTask =
        new RrcDeliveryTaskSuspender(client).waitForDeliveryTask(deliveryTaskUri, changeSet.getUri());

    if (deliveryTask.isDelivered()) {
      return updateDeliverySession(deliveryTask, context, changeSet);
    }

    // If the task was not delivered, this operation has failed
    return false;
  }

  // create a delivery session
  // (start the long process of initiating a delivery task)
  private String createDeliverySession(RrcStreamContext context, RrcChangeSet changeSet) {
    final RrcDeliverySessionRequest request = new RrcDeliverySessionRequest(changeSet.getUri(), changeSet.getStream());
    final RestResponse<Void> response =
        client.with(new RrcJsonRequestProcessor()).doPost(context, "/deliver", Void.class,
            request);
    return response.getHeaderChecked("Location");
  }

  // retrieve and update the session
  // then update the delivery task and monitor it
  private boolean updateDeliverySession(RrcDeliveryTask deliveryTask, RrcStreamContext context,
      RrcChangeSet changeSet) {
    final String deliverySessionUri = deliveryTask.getDeliverySession();
    String deliveryTaskUri = null;
    try {
      // This REST API is undocumented and may only be intended for interactive use
      deliveryTaskUri = retrieveAndUpdateDeliverySession(context, deliverySessionUri);
      return new RrcDeliveryTaskSuspender(client).waitForDeliveryTask(deliveryTaskUri, changeSet.getUri())
          .isDelivered();
    } catch (ArtifactNotFoundException e) {
      return false;
    }
  }

  // retrieve and update the session
  // this updates some form of active flag and returns the location of the updated session
  private String retrieveAndUpdateDeliverySession(RrcStreamContext context, String deliverySessionUri) {
    final RestResponse<RrcDeliverySession> deliverySessionResponse =
        client.forPrivateApi().doGet(context, "/delivery-sessions/{0}", RrcDeliverySession.class,
            deliverySessionUri);
    final RrcDeliverySession deliverySession = deliverySessionResponse.getPayload();
    // The ETag from this GET is sent with the PUT so the update applies to the session state just
    // read.
    final String eTag = deliverySessionResponse.getHeaderChecked("ETag");

    // Mark the delivery session as active
    final RestResponse<Void> updateResponse =
        client.doPut(context, "/delivery-sessions/{0}", eTag, Void.class,
            deliverySession.updateForDelivery(), deliverySessionUri);

    // The PUT's Location header is the task URI the caller polls next.
    return updateResponse.getHeaderChecked("Location");
  }

  // error handling method
  // try to discard the change set
  private void discardChangeSet(RrcStreamContext context, RrcChangeSet changeSet) {
    // Only ConnectorException is caught and logged, so a failed discard does not replace the retry
    // exception thrown by deliverToStream.
    try {
      // always attempt to discard the change set
      client.with(new RrcJsonRequestProcessor()).doPost(context, "/localVersioning/configurations/changesets/discard",
          Void.class, new RrcChangeSetRequest(changeSet.getUri()));
    } catch (ConnectorException e) {
      // only log if the discard fails
      LOGGER.warn("Failed to discard change set {} on stream {}", changeSet.getUri(), changeSet.getStream());
    }
  }
}
