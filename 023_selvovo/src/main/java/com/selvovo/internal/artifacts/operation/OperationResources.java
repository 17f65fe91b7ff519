/*
 * Collects the resources registered during an operation and later releases or closes them all in
 * one pass. Each resource is handled separately so that one failure does not stop the rest, and
 * the list is emptied afterwards.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperationResources {

	/**
	 * Resources are kept in the order they were added, and that is the order they are released or
	 * closed.
	 */
	private final List<OperationResource> resources = new ArrayList<>();
	private final Logger logger;

	@Inject
	OperationResources() {
		this(LoggerFactory.getLogger(OperationResources.class));
	}

	OperationResources(Logger logger) {
		this.logger = Preconditions.checkNotNull(logger);
	}

	public void add(OperationResource resource) {
		resources.add(Preconditions.checkNotNull(resource));
	}

	/**
	 * Clearing after the loop means a second call, or a close after a release, finds nothing left
	 * to handle.
	 */
	void release() {
		for (OperationResource resource : resources) {
			this.release(resource);
		}
		resources.clear();
	}

	void close() {
		for (OperationResource resource : resources) {
			this.close(resource);
		}
		resources.clear();
	}

	private void release(OperationResource resource) {
		// Any exception is logged with its stack trace rather than thrown, so the loop in the
		// caller still reaches the remaining resources.
		try {
			resource.release();
		} catch (Exception e) {
			logger.error(MessageFormat.format("Unexpected exception releasing resource: {0}", e.getMessage()), e);
		}
	}

	private void close(OperationResource resource) {
		try {
			resource.close();
		} catch (Exception e) {
			logger.error(MessageFormat.format("Unexpected exception closing resource: {0}", e.getMessage()), e);
		}
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(OperationResources.class).add("resources", resources).toString();
	}
}
