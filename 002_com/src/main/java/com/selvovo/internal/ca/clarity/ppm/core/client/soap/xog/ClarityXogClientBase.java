package com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog;

import com.ca.niku.xog.proxy.AllObjectsPort;
import com.ca.niku.xog.proxy.XOGOutput;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.ClaritySoapExceptionHandler;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.TasktopClarityServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.transform.sax.SAXSource;

import org.apache.axis.encoding.AnyContentType;
import org.apache.axis.message.MessageElement;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Base class for a xog client. This class helps with the required steps to execute a xog call. Namely:
 * <ul>
 * <li>marshalling the request
 * <li>sending the request
 * <li>checking the correctness response
 * <li>unmarshalling the response.
 * </ul>
 * Automatic marshalling is not possible since part of the response is already in xml, but part of it need to be
 * unmarshalled.
 */
public abstract class ClarityXogClientBase<TRequest, TResponse extends AnyContentType, TNikuResult> {

    /**
     * Supplies the service URL and the context for every error this client raises.
     */
    protected final AbstractWebLocation location;

    public ClarityXogClientBase(AbstractWebLocation location) {
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    protected Document marhsallNikuDataBus(TRequest bus) throws JAXBException, ParserConfigurationException {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        docFactory.setNamespaceAware(true);
        Document xmlDoc = docFactory.newDocumentBuilder().newDocument();
        Marshaller marshaller = getJaxbRequestContext().createMarshaller();
        marshaller.marshal(bus, xmlDoc);
        return xmlDoc;
    }

    @SuppressWarnings("unchecked")
    private Object unmarshallXogOutputSansNamespaces(Node node) throws SAXException, UnsupportedEncodingException,
            JAXBException {
        SAXSource source = getSaxSourceForUnmarshalling(node);
        Unmarshaller unmarshaller = getJaxbResponseContext().createUnmarshaller();
        return unmarshaller.unmarshal(source);
    }

    /**
     * Re-parses the node's text through a filter that blanks each element's namespace URI.
     * Elements are then bound by local name only, whatever namespace the server used; attributes
     * are untouched.
     */
    protected SAXSource getSaxSourceForUnmarshalling(Node node) throws SAXException, UnsupportedEncodingException {
        XMLReader reader = CoreUtil.newXmlReader();

        XMLFilterImpl inFilter = new XMLFilterImpl() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
                super.startElement("", localName, qName, atts);
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                super.endElement("", localName, qName);
            }
        };

        inFilter.setParent(reader);
        // The node is serialized with toString and read back as UTF-8 bytes, so encoding and
        // decoding agree.
        InputStream xmlStream = new ByteArrayInputStream(node.toString().getBytes("UTF-8"));
        InputSource is = new InputSource(xmlStream);
        return new SAXSource(inFilter, is);
    }

    private void testForInvalidSession(TResponse responseBus) throws CoreException {
        // An empty response is not treated as a session problem; parsing decides what it means.
        if(responseBus.get_any().length==0){
            return;
        }
        // Only a response whose first element starts with "<status", in any case, is unmarshalled
        // for the session check; others pass straight through.
        if (!responseBus.get_any()[0].toString().toLowerCase().startsWith("<status")) {
            return;
        }
        try {
            // The parent is unmarshalled because the status element alone does not hold the error
            // description.
            Node xogOutputNode = responseBus.get_any()[0].getParentNode();
            Object xogOutput = unmarshallXogOutputSansNamespaces(xogOutputNode);
            String description = getXogResponseErrorDescription(xogOutput);
            // Only login-failure and active-session descriptions become a login error. Any other
            // error is left for parseNikuResponse to report.
            if (isFailureDescription(description)) {
                RepositoryStatus status = RepositoryStatus.createLoginError(location.getUrl(),
                        "com.selvovo.internal.ca.clarity.ppm.core");
                throw new CoreException(status);
            }
        } catch (UnsupportedEncodingException e) {
            // ignore
        } catch (SAXException e) {
            // ignore
        } catch (JAXBException e) {
            // ignore
        }
    }

    private boolean isFailureDescription(String description) {
        // A null description contains neither phrase, so it gives false.
        if (StringUtils.containsIgnoreCase(description, "login failure")
                || StringUtils.containsIgnoreCase(description, "active session")) {
            return true;
        }
        return false;
    }

    protected abstract String getXogResponseErrorDescription(Object xogOutput);

    /**
     * Uses the {@link #getNikuResponse(AllObjectsPort, String, IProgressMonitor)} and
     * {@link #parseNikuResponse(AnyContentType, IProgressMonitor)} to run the niku call and parse it.
     * 
     * @param sessionId
     * @param monitor
     * @return the result of the niku call.
     * @throws CoreException
     */
    public TNikuResult invokeXOG(String sessionId, IProgressMonitor monitor) throws CoreException {
        try {
            // A new locator and port are created on every call, pointed at the location's URL.
            TasktopClarityServiceLocator locator = new TasktopClarityServiceLocator();
            AllObjectsPort port = locator.getAllObjectsService(new URL(location.getUrl()));
            TResponse nikuBus = getNikuResponse(port, sessionId, monitor);
            if (nikuBus == null) {
                throw new CoreException(RepositoryStatus.createNotFoundError(location.getUrl(),
                        "com.selvovo.internal.ca.clarity.ppm.core"));
            }
            // The session check runs before parsing, so an expired or rejected session shows as a
            // login error, not a generic server failure.
            testForInvalidSession(nikuBus);
            TNikuResult result = parseNikuResponse(nikuBus, monitor);
            // Subclasses signal a XOG-level problem with null; it becomes a parse-failure error
            // here.
            if (result == null) {
                throw new CoreException(RepositoryStatus.createStatus(location.getUrl(), RepositoryStatus.ERROR,
                        "com.selvovo.internal.ca.clarity.ppm.core",
                        Messages.ClarityXogClientBase_Failed_to_parse_niku_databus));
            }
            return result;
        } catch (ServiceException ex) {
            throw ClaritySoapExceptionHandler.createCoreException(ex, location);
        } catch (MalformedURLException ex) {
            throw ClaritySoapExceptionHandler.createCoreException(ex, location);
        }
    }

    /**
     * Executes the xog call. If there is an error on the client side, it must throw a corresponding
     * {@link CoreException}. If there is a server-side error, it need to return null.
     * 
     * @param port
     * @param authHeader
     *            the session id used to authenticate the call.
     * @return the unparsed response, or null in case of an xog failure.
     * @throws CoreException
     */
    public abstract TResponse getNikuResponse(AllObjectsPort port, String authHeader, IProgressMonitor monitor)
            throws CoreException;

    /**
     * Parses the xog response. If the parsing failed, for instance if the DataBus does not have the required actions,
     * this method needs to throw an appropriate {@link CoreException}.
     * 
     * @param serverResponse
     *            the response to parse.
     * @param monitor
     * @return the parsing result or null if there was an problem on the xog layer.
     * @throws CoreException
     */
    public abstract TNikuResult parseNikuResponse(TResponse serverResponse, IProgressMonitor monitor)
            throws CoreException;

    public abstract JAXBContext getJaxbRequestContext() throws JAXBException;

    public abstract JAXBContext getJaxbResponseContext() throws JAXBException;

    /**
     * Tests if the xogOuput is a failure.
     * 
     * @param xogOutput
     *            the xogOutput output of a request
     * @return true for failure, false otherwise
     */
    protected boolean isXOGOuputFailure(XOGOutput xogOutput, String... additionalFailureStrings) {
        // Null elements are skipped. The state marker is matched case-sensitively, the extra
        // strings ignoring case; with no extra strings only the marker counts.
        for (MessageElement message : xogOutput.get_any()) {
            if (message != null && message.toString() != null) {
                String msg = message.toString();
                if (msg.contains(ClarityXogConstants.XOG_OUTPUT_FAILURE) || containsAny(msg, additionalFailureStrings)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean containsAny(String msg, String[] additionalFailureStrings) {
        for (String failureString : additionalFailureStrings) {
            if (StringUtils.containsIgnoreCase(msg, failureString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws an exception with error information extracted from the server's xogOutput response.
     * 
     * @param xogOutput
     *            the xogOutput response from the server
     * @throws CoreException
     */
    protected void throwExceptionFromServerError(XOGOutput xogOutput) throws CoreException {
        // an error occurred on the server, lets get the actual error response from the server
        QName name = new QName(ClarityXogConstants.XOG_NIKU_NAMESPACE, ClarityXogConstants.TAG_ERROR_INFORMATION);
        // Precondition: get_any() holds at least one element.
        MessageElement errorElement = xogOutput.get_any()[0].getChildElement(name);

        // A failure without ErrorInformation or its Description is still reported, with the raw
        // response attached instead of a description.
        if (errorElement == null) {
            throw buildUnparseableResponseException(xogOutput);
        }

        MessageElement errorDescription = errorElement.getChildElement(new QName(
                ClarityXogConstants.XOG_NIKU_NAMESPACE, ClarityXogConstants.TAG_DESCRIPTION));
        if (errorDescription == null) {
            throw buildUnparseableResponseException(xogOutput);
        }

        // The parent status carries the generic message; the server's description goes into an
        // INFO child.
        MultiStatus status = new MultiStatus("com.selvovo.internal.ca.clarity.ppm.core", 1,
                Messages.ClarityUpdateTaskXogClient_error_from_server, null);
        status.add(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
                RepositoryStatus.ERROR_REPOSITORY, Messages.ClarityUpdateTaskXogClient_error_from_server));
        status.add(new Status(IStatus.INFO, "com.selvovo.internal.ca.clarity.ppm.core", NLS.bind(
                Messages.ClarityUpdateTaskXogClient_error_response_0, errorDescription)));
        throw new CoreException(status);
    }

    /**
     * Returns the exception instead of throwing it, so callers can write "throw build...".
     */
    private CoreException buildUnparseableResponseException(XOGOutput xogOutput) throws CoreException {
        MultiStatus status = new MultiStatus("com.selvovo.internal.ca.clarity.ppm.core", 1,
                Messages.ClarityUpdateTaskXogClient_error_from_server, null);
        status.add(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
                RepositoryStatus.ERROR_REPOSITORY, Messages.ClarityUpdateTaskXogClient_unable_to_parse_error_response));
        // An empty response is stated as such, because there is no element to attach.
        if (xogOutput.get_any().length > 0) {
            MessageElement fullResponse = xogOutput.get_any()[0];
            status.add(new Status(IStatus.INFO, "com.selvovo.internal.ca.clarity.ppm.core", NLS.bind(
                    Messages.ClarityUpdateTaskXogClient_full_server_response_0, fullResponse)));
        } else {
            status.add(new Status(IStatus.INFO, "com.selvovo.internal.ca.clarity.ppm.core",
                    Messages.ClarityUpdateTaskXogClient_empty_response));

        }

        return new CoreException(status);
    }

}
