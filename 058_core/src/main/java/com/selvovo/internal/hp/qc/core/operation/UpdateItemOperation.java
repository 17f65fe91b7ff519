/*
 * Sends a QCItem's fields to the server as an XML entity with a PUT to the item's entity URL. For
 * requirements and tests it checks the entity out first; in the outer finally it then either
 * checks it in after the PUT succeeds or undoes the check-out after a failure. execute can only
 * return true, and every failure leaves as an exception that run in ALMOperation converts.
 */
package com.selvovo.internal.hp.qc.core.operation;

import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.apache.http.entity.ByteArrayEntity;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;

import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.ALMOperation;
import com.selvovo.internal.hp.qc.core.rest.RestfulALM11Client;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.mylyn.commons.http.CommonHttpMethod;

/**
 * Sends the fields of an item to the server (PUT on the entity). On ALM, requirements and tests are versioned: they
 * are checked out before the update and checked in after it, or the check-out is undone when the update fails.
 */
public class UpdateItemOperation extends ALMOperation<Boolean> {

	private final RestfulALM11Client client;

	private final QCItem item;

	private final IOperationMonitor monitor;

	public UpdateItemOperation(RestfulALM11Client client, QCItem item, IOperationMonitor monitor) {
		super(client);
		this.client = client;
		this.item = item;
		this.monitor = monitor;
	}

	@Override
	protected Boolean execute() throws IOException, CoreException, JAXBException {
		QCConstants.QCTaskKind kind = item.getKind();
		String url = ALM11RestUtil.getEntityUrl(client.getLocation(), kind.getAlmTaskKindPlural(), item.getId());
		// A null URL stops the operation before any check-out, so there is nothing to undo.
		if (url == null) {
			throw new CoreException(new RepositoryStatus(client.getTaskRepository(), IStatus.ERROR,
					"com.selvovo.hp.qc.core", 7, "Unable to create the url of " + item.getTaskId()));
		}
		Entity entity = QCItem.marshal(item, client.getRepositoryConfiguration());
		// Only requirements and tests are versioned, and not on a repository that
		// QCUtil.isAgileManager reports.
		boolean versioned = (kind == QCConstants.QCTaskKind.REQUIREMENT || kind == QCConstants.QCTaskKind.TEST)
				&& !QCUtil.isAgileManager(client.getTaskRepository());
		// checkedOut is true only once the check-out POST has passed its status check, so the
		// finally block checks in or undoes only what was really checked out; a failing check-out
		// itself is followed by neither.
		boolean checkedOut = false;
		boolean succeeded = false;
		try {
			if (versioned) {
				checkedOut = checkOutEntity(null, kind, item.getId(), monitor);
			}
			CommonHttpMethod method = createPutMethod(url);
			try {
				method.setRequestHeader("Content-Type", "application/xml");
				method.setRequestEntity(new ByteArrayEntity(marshal(entity).toByteArray()));
				execute(method, monitor);
				checkResponse(method, 200, monitor);
				succeeded = true;
			} finally {
				// The connection is released even when the PUT or its status check throws, and
				// before the check-in or undo sends a request of its own.
				method.releaseConnection(monitor);
			}
		} finally {
			// succeeded is set only after checkResponse passes, so a non-200 reply leads to the
			// undo and the original exception still propagates.
			if (checkedOut) {
				if (succeeded) {
					checkInEntity(null, kind, item.getId(), monitor);
				} else {
					undoEntityCheckOut(kind, item.getId(), monitor);
				}
			}
		}
		return succeeded;
	}
}
