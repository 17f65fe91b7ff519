/*
 * Fetches time periods for a collection of resource IDs over SOAP, sending the IDs in batches
 * sized by a MaxRequestTimeController. getTimePeriods drains a queue batch by batch and adds each
 * response's periods to a TimePeriodAggregator, returning its merged result at the end. A socket
 * timeout puts the batch back at the head of the queue and shrinks later batches. Any other
 * failure, or a timeout that cannot be shrunk further, is thrown.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.PpmReadTimePeriodsRequest;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.PpmReadTimePeriodsResponse;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForRead;

import java.net.SocketTimeoutException;
import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles retrieval of Time Periods which represent worked hours.
 * 
 */
public class PpmGetTimeWorkedHandler {

	private static final Logger LOG = LoggerFactory.getLogger(PpmGetTimeWorkedHandler.class);

	// max query time in milliseconds
	private static final long MAX_QUERY_TIME = 170000;

	/**
	 * The throttle turns this into an initial per-ID time of 170000 / 2 = 85000 ms, so the first
	 * request carries two IDs.
	 */
	static final int INITIAL_QUERY_SIZE = 2;

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	public PpmGetTimeWorkedHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	public List<TimePeriodForRead> getTimePeriods(Collection<String> resourceIds) {
		Deque<String> resourceIdQueue = new ArrayDeque<String>(resourceIds);
		TimePeriodAggregator aggregator = new TimePeriodAggregator();
		// A new throttle is created per call, so learned timings and resets never carry over to
		// later calls.
		MaxRequestTimeController throttle = initializeResourceIdThrottle();

		while (!resourceIdQueue.isEmpty()) {
			getTimeLogsForNextResourceBatch(resourceIdQueue, throttle, aggregator);
		}

		return aggregator.getMergedTimePeriods();
	}

	private void getTimeLogsForNextResourceBatch(Deque<String> resourceIdQueue, MaxRequestTimeController throttle,
			TimePeriodAggregator aggregator) {
		List<String> resourceIdBatch = nextResourceIdBatch(resourceIdQueue, throttle.getRequestCapacity());

		try {
			throttle.recordRequestStart(resourceIdBatch.size());
			PpmReadTimePeriodsResponse response = doCall(new PpmReadTimePeriodsRequest(resourceIdBatch));
			// Runs only on success, so a timed-out call never feeds the running average; the
			// throttle is reset instead.
			throttle.recordRequestStop();
			aggregator.addTimePeriods(response.getNikuDataBus().getTimePeriods());
		} catch (ConnectorTransportException e) {
			// Only socket timeouts are retried with smaller batches; any other transport error
			// propagates unchanged.
			if (!(e.getCause() instanceof SocketTimeoutException)) {
				throw e;
			}
			SocketTimeoutException cause = (SocketTimeoutException) e.getCause();
			handleSocketTimeoutException(cause, resourceIdBatch, resourceIdQueue, throttle);
		}
	}

	/**
	 * returns up to batchSize items from the queue. Will make queue empty if queue size is less than batchSize.
	 */
	private List<String> nextResourceIdBatch(Deque<String> resourceIdQueue, int batchSize) {
		List<String> batch = new ArrayList<String>();
		// Stops at batchSize or when the queue runs dry, so the last batch may be smaller.
		for (int i = 0; i < batchSize && !resourceIdQueue.isEmpty(); ++i) {
			batch.add(resourceIdQueue.pop());
		}

		return batch;
	}

	private PpmReadTimePeriodsResponse doCall(PpmReadTimePeriodsRequest request) {
		SoapRequest call = soapClient.createCall("");
		call.soapHeader(PpmAuthenticationHeader.auth(authState));
		return call.execute(PpmReadTimePeriodsResponse.class, request).getBody();
	}

	private void handleSocketTimeoutException(SocketTimeoutException cause, List<String> resourceIdBatch,
			Deque<String> resourceIdQueue, MaxRequestTimeController throttle) {
		// After a reset, capacity is floor(85000 / 85000) = 1, so a later timeout on a single ID
		// is thrown with that ID in the message.
		if (throttle.getRequestCapacity() == 1 || resourceIdBatch.size() == 1) {
			String message = MessageFormat.format(
					"SocketTimeoutException when attempting to fetch timelogs for resource ''{0}''.",
					resourceIdBatch.iterator().next());
			throw new ConnectorTransportException(message, cause);
		} else {
			LOG.debug(MessageFormat.format("Encountered SocketTimeoutException when attempting to fetch time logs"
					+ " for resources {0}. Attempting to fetch time logs for less resources at a time"
					+ " (slower performance).", resourceIdBatch));
			returnToQueue(resourceIdBatch, resourceIdQueue);
			// Each reset halves the time budget, 170000 ms to 85000 ms to 42500 ms, and drops
			// capacity back to 1 until new timings raise it.
			throttle.resetOnOverCapacityError();
		}

	}

	private void returnToQueue(List<String> resourceIdBatch, Deque<String> resourceIdQueue) {
		// Reversing before addFirst keeps the original order at the head: batch [a, b] is pushed
		// as b then a, leaving a, b, … in the queue.
		Collections.reverse(resourceIdBatch);
		for (String resourceId : resourceIdBatch) {
			resourceIdQueue.addFirst(resourceId);
		}

	}

	@VisibleForTesting
	MaxRequestTimeController initializeResourceIdThrottle() {
		return new MaxRequestTimeController(INITIAL_QUERY_SIZE, MAX_QUERY_TIME);
	}

}
