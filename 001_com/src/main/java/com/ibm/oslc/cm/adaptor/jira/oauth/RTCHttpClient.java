package com.ibm.oslc.cm.adaptor.jira.oauth;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.transaction.NotSupportedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * Create instances of this class and use the httpGet (GET with headers),
 * httpGetResource (GET of an OSLC resource) or httpPost (POST) methods to
 * perform HTTP operations against a server. The plain httpGet, httpPut and
 * httpDelete methods are not supported.
 */
public class RTCHttpClient extends JTSHttpClient {
    /**
     * Create an instance of RTCHttpClient given the parts of the URL to the CLM
     * server.
     * 
     * @param protocol
     *            The protocol for the server (typically https or http).
     * @param hostname
     *            The name of the host for the server.
     * @param port
     *            The server port.
     * @param rootContext
     *            The path context appended to the base URL to create the
     *            final URL for the server.
     * 
     * @throws SocketTimeoutException
     * @throws IOException
     * @throws ProtocolException
     * @throws Exception
     *             If the protocol or rootContext generates an illegal URL.
     */
    public RTCHttpClient(String protocol, String hostname, int port, String rootContext)
            throws SocketTimeoutException, ProtocolException,IOException, Exception {
        // Passes all four URL parts to JTSHttpClient unchanged; this class keeps no state of its
        // own.
        super(protocol, hostname, port, rootContext);
    }

    /**
     * Create an instance of RTCHttpClient given the parts of the URL to the CLM
     * server, with an empty root context.
     * 
     * @param protocol
     *            The protocol for the server (typically https or http).
     * @param hostname
     *            The name of the host for the server.
     * @param port
     *            The server port.
     * 
     * @throws SocketTimeoutException
     * @throws IOException
     * @throws ProtocolException
     * @throws Exception
     *             If the protocol generates an illegal URL.
     */
    public RTCHttpClient(String protocol, String hostname, int port)
            throws SocketTimeoutException, ProtocolException, IOException, Exception {
        // Same as the four-part constructor with rootContext set to the empty string.
        super(protocol, hostname, port, "");
    }

    /**
     * Create an instance of RTCHttpClient given the root of the URL to the CLM
     * server.
     * 
     * @param rootURL
     *            The complete base URL for the server.
     * 
     * @throws SocketTimeoutException
     * @throws IOException
     * @throws ProtocolException
     * @throws Exception
     *             If the rootURL is badly formed.
     */
    public RTCHttpClient(String rootURL) throws SocketTimeoutException, ProtocolException, IOException, Exception {
	super(rootURL);
    }

    /**
     * Perform an HTTP GET (HTTP.GET) request to the server.
     * 
     * @param pathURI
     *            The path of the resource to fetch.
     * @param headers
     *            The headers to send with the request.
     * 
     * @return A map holding the response code, message, content and headers.
     * @throws IOException
     * @throws ProtocolException
     * @throws SocketTimeoutException
     */
    @Override
	public Map<String, Object> httpGet(
            String pathURI,
            List<Header> headers) throws ProtocolException, IOException,
            SocketTimeoutException {
        // Delegates unchanged to the parent. httpGetResource builds its headers and calls this
        // overload, because the one-argument httpGet below always throws.
        return super.httpGet(pathURI, headers);
    }
    
    /**
     * Perform an HTTP POST (HTTP.POST) request to the server with a list of
     * form parameters.
     * 
     * @param pathURI
     *            The portion of the URI after the base.
     * @param parameters
     *            The list of params, sent URL-encoded.
     * 
     * @param headerSettings
     *            Any control values for the header.
     * 
     * @return A map holding the response code, message, content and headers.
     * 
     * @throws IOException
     * @throws ProtocolException
     * @throws MalformedURLException
     */
    public Map<String, Object> httpPost(
                                  String pathURI,
                                  List<NameValuePair> parameters,
                                  List<Header> headerSettings)
            throws MalformedURLException, ProtocolException, IOException {

        // Parameters are sent as an application/x-www-form-urlencoded body, e.g. [a=1, b=x y]
        // becomes "a=1&b=x+y". No charset is passed, so the library's default content charset
        // applies, unlike the UTF-8 String overload below.
        HttpEntity entity = new UrlEncodedFormEntity(parameters);
        return executeRestMethod(pathURI, entity, "POST", headerSettings);

    }

    /**
     * Perform an HTTP POST (HTTP.POST) request to the server with a string for input.
     * 
     * @param pathURI
     *            The portion of the URI after the base.
     * @param data
     *            The request body, sent as UTF-8.
     * 
     * @param headerSettings
     *            Any control values for the header.
     * 
     * @return A map holding the response code, message, content and headers.
     * 
     * @throws IOException
     * @throws ProtocolException
     * @throws MalformedURLException
     */
    public Map<String, Object> httpPost(
                                  String pathURI,
                                  String data,
                                  List<Header> headerSettings)
            throws MalformedURLException, ProtocolException, IOException {
        // The UTF-8 charset name also goes into the entity's text/plain content type.
        HttpEntity entity = new StringEntity(data, "UTF-8");
        return executeRestMethod(pathURI, entity, "POST", headerSettings);
    }

    /**
     * Perform an HTTP GET request to fetch an OSLC resource from the server.
     * 
     * @param pathURI
     *            The portion of the URI after the root context.
     * 
     * @return A map holding the response code, message, content and headers.
     * @throws ProtocolException
     * @throws IOException
     * @throws SocketTimeoutException
     */
    public Map<String, Object> httpGetResource( String pathURI)
            throws SocketTimeoutException, ProtocolException, IOException {
        List<Header> headers = new ArrayList<Header>();
        // Only XML is requested, so callers parse the content as XML.
        headers.add(new BasicHeader("Accept",
                "application/xml"));
        // Asks for the OSLC 2.0 representation. Without this header an OSLC server may answer in
        // its older 1.0 format.
        headers.add(new BasicHeader("OSLC-Core-Version", "2.0"));
        // Routes through the two-argument httpGet, since the one-argument form is disabled in this
        // class.
        return httpGet(pathURI, headers);
    }

    /**
     * Deleting is not supported by this client.
     * 
     * @throws NotSupportedException
     *             <strong>Not supported for RTC.</strong>
     */
    @Override
    public Map<String, Object> httpDelete( String pathUri)
            throws NotSupportedException {
        // Always throws. Code holding an RTCHttpClient as a RationalHttpClient must expect
        // NotSupportedException from httpDelete. The parent declares Exception, so the narrower
        // checked type is allowed.
        throw new NotSupportedException("Method Not Implemented.");
    }

    /**
     * The basic httpGet method is not supported by the RTC interface.
     * 
     * Use httpGetResource instead.
     * 
     * @throws NotSupportedException
     *             <strong>Not supported for RTC.</strong>
     */
    @Override
    public Map<String, Object> httpGet( String pathURI)
            throws NotSupportedException {
        // Always throws, whatever path is given. Use httpGetResource or httpGet(path, headers)
        // instead.
        throw new NotSupportedException("Method Not Implemented.");
    }

    /**
     * The basic httpPut method is not supported by the RTC interface.
     * 
     * @throws NotSupportedException
     *             <strong>Not supported for RTC.</strong>
     */
    @Override
    public Map<String, Object> httpPut( String pathUri, String parameters)
            throws NotSupportedException {
        // Always throws; this client sends no PUT requests.
        throw new NotSupportedException("Method Not Implemented.");
    }

}
