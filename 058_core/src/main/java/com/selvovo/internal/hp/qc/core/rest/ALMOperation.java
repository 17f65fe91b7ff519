/*
 * Base of the REST client's operations. A subclass implements execute with the helpers here:
 * request factories, sending, the status check, XML parsing and JAXB marshalling. Callers go
 * through run, which turns IOException into an I/O repository status and JAXBException into an
 * internal one, and lets CoreException pass unchanged. All operations share one static cache of
 * JAXB contexts per bound class. Paging and the check-out, check-in and undo calls are built from
 * these same helpers.
 */
package com.selvovo.internal.hp.qc.core.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPut;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import com.selvovo.internal.hp.qc.core.rest.model.Entities;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;
import com.selvovo.internal.hp.qc.core.rest.model.VersionParameters;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.mylyn.commons.http.CommonHttpMethod;
import com.selvovo.mylyn.internal.commons.http.CommonGetMethod;
import com.selvovo.mylyn.internal.commons.http.CommonPostMethod;

/**
 * One operation of the ALM REST client: {@link #execute()} sends its requests through the client's HTTP client with
 * the helpers here, and {@link #run()} turns I/O and XML failures into a CoreException.
 */
public abstract class ALMOperation<T> {

	/**
	 * A JAXB context is costly to build, so it is made once per class and shared across threads
	 * and operations.
	 */
	private static final Map<Class<?>, JAXBContext> contexts = new ConcurrentHashMap<Class<?>, JAXBContext>();

	private final RestfulALM11Client restClient;

	public ALMOperation(RestfulALM11Client restClient) {
		this.restClient = restClient;
	}

	protected abstract T execute() throws IOException, CoreException, JAXBException;

	public T run() throws CoreException {
		try {
			return execute();
		} catch (IOException e) {
			// String.valueOf turns a null exception message into the text "null", so the status
			// always has a message.
			throw new CoreException(new RepositoryStatus(getRepositoryUrl(), IStatus.ERROR, "com.selvovo.hp.qc.core",
					RepositoryStatus.ERROR_IO, String.valueOf(e.getMessage()), e));
		} catch (JAXBException e) {
			throw new CoreException(new RepositoryStatus(getRepositoryUrl(), IStatus.ERROR, "com.selvovo.hp.qc.core",
					RepositoryStatus.ERROR_INTERNAL, String.valueOf(e.getMessage()), e));
		}
	}

	private String getRepositoryUrl() {
		return restClient.getTaskRepository().getRepositoryUrl();
	}

	protected CommonGetMethod createGetMethod(String url) {
		return new CommonGetMethod(url);
	}

	protected CommonPostMethod createPostMethod(String url) {
		return new CommonPostMethod(url);
	}

	protected CommonHttpMethod createPutMethod(String url) {
		return new CommonHttpMethod(new HttpPut(url));
	}

	protected CommonHttpMethod createDeleteMethod(String url) {
		return new CommonHttpMethod(new HttpDelete(url));
	}

	protected void execute(CommonHttpMethod method, IOperationMonitor monitor) throws IOException {
		method.execute(restClient.getClient(), monitor);
	}

	/**
	 * Sends the request; the expected status is checked by {@link #checkResponse}.
	 */
	protected void execute(CommonHttpMethod method, int expectedStatus, IOperationMonitor monitor) throws IOException {
		execute(method, monitor);
	}

	protected void checkResponse(CommonHttpMethod method, int expectedStatus, IProgressMonitor monitor)
			throws CoreException {
		new ALMResponseVerifier(method, getRepositoryUrl()).verify(expectedStatus, monitor);
	}

	public static Document parse(InputStream in, String url) throws CoreException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities and external DTDs are turned off, so the
			// parser reads only the response stream; any parse or configuration failure becomes a
			// CoreException naming the URL.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(in);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			throw new CoreException(new RepositoryStatus(url, IStatus.ERROR, "com.selvovo.hp.qc.core",
					RepositoryStatus.ERROR_INTERNAL, NLS.bind("Unable to parse the response of {0}", url), e));
		}
	}

	public static <E> E unmarshal(Document document, Class<E> type) throws JAXBException {
		// Unmarshalling with an explicit type binds the root element whatever its name, and
		// getValue unwraps the JAXBElement.
		return getContext(type).createUnmarshaller().unmarshal(document, type).getValue();
	}

	protected ByteArrayOutputStream marshal(Object element) throws JAXBException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Marshaller marshaller = getContext(element.getClass()).createMarshaller();
		// The body is written as UTF-8 bytes, matching the application/xml requests that callers
		// build from it.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		marshaller.marshal(element, out);
		return out;
	}

	private static JAXBContext getContext(Class<?> type) throws JAXBException {
		JAXBContext context = contexts.get(type);
		// On a miss the context is built and stored; when two threads miss the same class at once,
		// each builds one and the one stored last stays.
		if (context == null) {
			// JAXB finds its implementation through the context class loader: in OSGi that is this bundle's
			Thread thread = Thread.currentThread();
			ClassLoader contextClassLoader = thread.getContextClassLoader();
			thread.setContextClassLoader(ALMOperation.class.getClassLoader());
			try {
				context = JAXBContext.newInstance(type);
			} finally {
				// Restoring in finally gives the thread back its own loader even when newInstance
				// throws.
				thread.setContextClassLoader(contextClassLoader);
			}
			contexts.put(type, context);
		}
		return context;
	}

	/**
	 * Reads every page of an entity collection (page size "max", start index from 1) and hands each entity to the
	 * handler with its number and the total.
	 */
	public void getPagedEntities(String url, AbstractPagedResponseHandler handler, IOperationMonitor monitor)
			throws IOException, CoreException, JAXBException {
		String pagedUrl = ALM11RestUtil.appendMaxPageSize(url);
		long startIndex = 1;
		long total;
		// Example with a reported total of 250 and 100 entities per page: the first page hands out
		// indices 1 to 100, leaving startIndex at 101 ≤ 250, so it loops; after the third page
		// startIndex is 251 and the loop ends.
		do {
			String pageUrl = ALM11RestUtil.appendStartIndex(pagedUrl, startIndex);
			CommonHttpMethod method = createGetMethod(pageUrl);
			Entities entities;
			try {
				execute(method, monitor);
				checkResponse(method, 200, monitor);
				InputStream in = method.getResponseBodyAsStream(monitor);
				entities = unmarshal(parse(in, pageUrl), Entities.class);
			} finally {
				// The connection is released before the handler sees any entity, so handlers run
				// with no request open.
				method.releaseConnection(monitor);
			}
			// With no total in the response, the page's own size is used: for 40 entities the
			// total is 40, startIndex ends at 41, and this page is the last.
			total = entities.getTotalResults() != null ? entities.getTotalResults() : entities.getEntity().size();
			// An empty page ends the loop even when the reported total is higher, so entities that
			// vanish between pages cannot keep it requesting.
			if (entities.getEntity().isEmpty()) {
				break;
			}
			for (Entity entity : entities.getEntity()) {
				handler.handle(entity, startIndex, total, monitor);
				startIndex++;
			}
		} while (startIndex <= total);
	}

	/**
	 * Checks the entity out; returns whether it was checked out.
	 */
	protected boolean checkOutEntity(String comment, QCConstants.QCTaskKind kind, long id, IOperationMonitor monitor)
			throws IOException, CoreException, JAXBException {
		String url = ALM11RestUtil.getEntityCheckOutUrl(restClient.getLocation(), kind.getAlmTaskKindPlural(), id);
		// Check-out, check-in and undo differ only in their URL; the undo always sends a null
		// comment.
		return postVersionOperation(url, comment, monitor);
	}

	protected boolean checkInEntity(String comment, QCConstants.QCTaskKind kind, long id, IOperationMonitor monitor)
			throws IOException, CoreException, JAXBException {
		String url = ALM11RestUtil.getEntityCheckInUrl(restClient.getLocation(), kind.getAlmTaskKindPlural(), id);
		return postVersionOperation(url, comment, monitor);
	}

	protected boolean undoEntityCheckOut(QCConstants.QCTaskKind kind, long id, IOperationMonitor monitor)
			throws IOException, CoreException, JAXBException {
		String url = ALM11RestUtil.getEntityUndoCheckOutUrl(restClient.getLocation(), kind.getAlmTaskKindPlural(),
				id);
		return postVersionOperation(url, null, monitor);
	}

	private boolean postVersionOperation(String url, String comment, IOperationMonitor monitor)
			throws IOException, CoreException, JAXBException {
		CommonPostMethod method = createPostMethod(url);
		try {
			method.setRequestHeader("Content-Type", "application/xml");
			VersionParameters parameters = new VersionParameters();
			parameters.setComment(comment);
			method.setRequestEntity(new ByteArrayEntity(marshal(parameters).toByteArray()));
			execute(method, monitor);
			checkResponse(method, 200, monitor);
			// The only return value is true; any failure leaves this method as an exception.
			return true;
		} finally {
			method.releaseConnection(monitor);
		}
	}
}
