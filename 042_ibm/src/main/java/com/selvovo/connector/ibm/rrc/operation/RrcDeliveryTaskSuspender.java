package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.GuardedSuspender;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcDeliveryTask;
import com.selvovo.connector.ibm.rrc.rest.RrcJsonRequestProcessor;

import java.time.Duration;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A class to suspend until a delivery task completes.
 */
public class RrcDeliveryTaskSuspender {

    /**
     * Start with relatively frequent checks, quickly dropping back to long delays.
     */
    private static final List<Duration> DELAYS = ImmutableList.of(
            Duration.ofMillis(50),
            Duration.ofMillis(200),
            Duration.ofMillis(500),
            Duration.ofMillis(1000),
            Duration.ofMillis(3000)
    );

    private final RrcRestClient client;

    /**
     * Primary Constructor.
     *
     * @param client
     *            the client to communicate with JRS REST API
     */
    public RrcDeliveryTaskSuspender(RrcRestClient client) {
        this.client = client;
    }

    /**
     * Wait for the delivery task to complete.
     *
     * @param location
     *            the location of the delivery task
     * @param changeSetUri
     *            the uri of the change set
     * @return the delivery task
     */
    public RrcDeliveryTask waitForDeliveryTask(String location, String changeSetUri) {
        final RrcDeliveryTaskCapture capture = new RrcDeliveryTaskCapture();
        // The request is built once and re-executed on every poll.
        final RestRequest deliveryTaskRequest = client.with(new RrcJsonRequestProcessor())
                .createGet(location, changeSetUri);

        // Polls until a fetched task reports complete, with gaps that grow from 50 ms to 3000 ms.
        GuardedSuspender.withDelays(DELAYS)
                .await(() -> capture.wait(deliveryTaskRequest));

        // Holds the payload of the last poll. A completed task may still be undelivered, so
        // callers check isDelivered.
        return capture.getDeliveryTaskChecked();
    }

    /**
     * A class to capture the state of the delivery task when the delivery task is retrieved by the suspender.
     */
    private class RrcDeliveryTaskCapture {

        /**
         * Null until the first poll; each poll replaces it.
         */
        @Nullable
        private RrcDeliveryTask task;

        /**
         * @return the delivery task
         */
        private RrcDeliveryTask getDeliveryTaskChecked() {
            // Throws NullPointerException if no poll has run.
            return Preconditions.checkNotNull(task);
        }

        /**
         * Wait until the delivery task has completed.
         *
         * @param deliveryTaskRequest
         *            the request to execute
         * @return true if the delivery task is complete
         */
        private boolean wait(RestRequest deliveryTaskRequest) {
            // Completion is tested on the freshly fetched task. Delivery success is a separate
            // check made by the caller.
            task = deliveryTaskRequest.execute(RrcDeliveryTask.class).getPayload();
            return task.isComplete();
        }
    }
}
