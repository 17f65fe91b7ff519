/*
 * Sends HTTP requests with Apache HttpClient and reduces each response to a map. The map holds the
 * status under RESPONSE_CODE, the body text under RESPONSE_MESSAGE and whatever buildResponseMap
 * puts there. Each instance creates one client and one HttpContext in its constructor and reuses
 * them for every call. Relative paths are prefixed with serverURL, and Basic credentials are
 * attached whenever setCreds is non-empty. The OAuth variants get an Authorization header from
 * OslcClientManager for the given servlet request, then delegate to httpGet or httpPut. These two
 * follow a redirect themselves only when it changes protocol, and then repoint serverURL for all
 * later relative calls.
 */
package com.ibm.oslc.cm.adaptor.jira.oauth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

public abstract class JTSHttpClient extends RationalHttpClient{
	public static final String AUTH_RESPONSE = "X-com-ibm-team-repository-web-auth-msg";
	/**
	 * Keys under which processResponse stores the status code and the body text in the returned
	 * map.
	 */
	public static final String RESPONSE_CODE = "responseCode";
	public static final String RESPONSE_MESSAGE = "responseMessage";

	/**
	 * Both timeouts are TIMEOUT, so connecting and each socket read may each wait up to 240000 ms.
	 * Redirects are followed by the client, and cookies use the browser-compatible policy.
	 */
	public JTSHttpClient(String protocol, String host, int port, String rootContext) throws MalformedURLException, Exception {
		super(protocol, host, port);
		m_client = getHttpClient();
		m_cntxt = new BasicHttpContext();
		m_rootContext = rootContext;

		HttpParams params = m_client.getParams();
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
		params.setParameter(ClientPNames.HANDLE_REDIRECTS,true);
		params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
	}
	/**
	 * Same client setup as the other constructor, but m_rootContext stays null.
	 */
	public JTSHttpClient(String url) throws Exception {
		super(url);
		m_client = getHttpClient();
		m_cntxt = new BasicHttpContext();

		HttpParams params = m_client.getParams();
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
		params.setParameter(ClientPNames.HANDLE_REDIRECTS,true);
		params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
	}

	
	public Map<String, Object> httpGetOAuthResource(String path, HttpServletRequest request) 
			throws Exception {
		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("Accept", "application/xml"));
		headers.add(new BasicHeader("OSLC-Core-Version", "2.0"));

		return httpGetOAuthResource(path, request, headers);
	}

	/**
	 * The Authorization header is appended to the caller's list itself, so the list must be
	 * modifiable and will still hold that header afterwards.
	 */
	public Map<String, Object> httpGetOAuthResource(String path, HttpServletRequest request, List<Header> additonalHeaders) 
			throws Exception {
		OslcClientManager ocm = new OslcClientManager(request);
		String authHeader = ocm.getOAuthResourceInternal(path, "GET",false);

		additonalHeaders.add(new BasicHeader("Authorization", authHeader));

		return httpGet(path, additonalHeaders);
	}

	/**
	 * Puts a resource with the default OSLC headers, the given headers and an OAuth authorization header.
	 * @param path
	 * @param request
	 * @param entity
	 * @param addlheaders
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> httpPutOAuthResource(String path, HttpServletRequest request, HttpEntity entity, List<Header> addlheaders) 
			throws Exception {
		// Unlike the GET variant, this copies the caller's headers into a fresh list, leaving the
		// given list unchanged; addlheaders must not be null because it is iterated.
		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("Accept", "application/xml"));
		headers.add(new BasicHeader("OSLC-Core-Version", "2.0"));
		for (Header header: addlheaders) {
			headers.add(header);
		}
		OslcClientManager ocm = new OslcClientManager(request);
		String authHeader = ocm.getOAuthResourceInternal(path, "PUT",false);
		headers.add(new BasicHeader("Authorization", authHeader));

		return httpPut(path, headers, entity);
	}
	
	/**
	 * Returns null unless a subclass assigns m_integrationPath.
	 */
	@Override
	public String integrationPath() {
		return m_integrationPath;	

	}
	
	/**
	 * When headers is null, only a default Accept of application/xml is sent. A non-null list
	 * replaces that default completely, so a list without Accept sends none.
	 */
	public Map<String, Object> httpGet(String pathURI, List<Header> headers) throws ProtocolException, IOException, SocketTimeoutException {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("get: " + pathURI);

		HttpGet get = null;
		// A path such as "/jts/rootservices" has no "://" and is appended to serverURL. A full URL
		// is used as given.
		if (pathURI.indexOf("://") < 0) { // no protocol, assume we should append
			get = new HttpGet(serverURL.toString() + pathURI);
		} else {
			get = new HttpGet(pathURI);
		}
		if (setCreds != null && setCreds.length() > 0) {
			get.addHeader("Authorization", setCreds);
		}
		if (headers != null ){
			for (Header header : headers ){
				get.addHeader(header);
			}
		}
		else {
			get.addHeader("Accept", "application/xml");
		}				

		HttpResponse response = m_client.execute(get, m_cntxt);
		StatusLine status = response.getStatusLine();
		// Covers 300 through 399. Redirects the client did not follow itself reach this point and
		// are handled only when the protocol changes. Same-protocol 3xx responses are returned to
		// the caller unchanged.
		if (HttpStatus.SC_MULTIPLE_CHOICES <= status.getStatusCode() && status.getStatusCode() < HttpStatus.SC_BAD_REQUEST) {
			//
			// Handle redirect operation
			//
			String sNewURL = response.getFirstHeader("Location").getValue();
			URL forward = new URL(sNewURL);

			if (! forward.getProtocol().equals(serverURL.getProtocol())) {
				// need to change the protocol used for the request
				sNewURL = new URL(forward.getProtocol(), serverURL.getHost(), forward.getPort(), "").toString();

				super.setServerURL(new URL(sNewURL));
				try {
					get.setURI( new URI( serverURL.toString() + pathURI));
				} catch (URISyntaxException e) {
					throw new IllegalStateException( e.getMessage(), e);
				}

				if (response.getEntity() != null) {
					// The first response's body is drained before the request is executed again,
					// so its connection is released back to the client.
					response.getEntity().consumeContent();
				}
				// Only one retry is made: a second 3xx is passed to processResponse like any other
				// status.
				response = m_client.execute(get, m_cntxt);
				status = response.getStatusLine();
			}

		}
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("getFromServer: " + status.getReasonPhrase() + " " + status.getStatusCode());

		return processResponse(response);
		
	}

	/**
	 * Same path, credential, header and redirect handling as httpGet. The entity is attached only
	 * when non-null, so a null entity sends an empty PUT.
	 */
	public Map<String, Object> httpPut(String pathURI, List<Header> headers, HttpEntity entity) throws ProtocolException, IOException, SocketTimeoutException {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("put: " + pathURI);
	
		HttpPut put = null;
		if (pathURI.indexOf("://") < 0) { // no protocol, assume we should append
			put = new HttpPut(serverURL.toString() + pathURI);
		} else {
			put = new HttpPut(pathURI);
		}
		if (entity != null) {
			put.setEntity(entity);
		}

		if (setCreds != null && setCreds.length() > 0) {
			put.addHeader("Authorization", setCreds);
		}
	
		if (headers != null ){
			for (Header header : headers ){
				put.addHeader(header);
			}
		}
		else {
			put.addHeader("Accept", "application/xml");
		}				

		HttpResponse response = m_client.execute(put, m_cntxt);
	
		StatusLine status = response.getStatusLine();
		if (HttpStatus.SC_MULTIPLE_CHOICES <= status.getStatusCode() && status.getStatusCode() < HttpStatus.SC_BAD_REQUEST) {
			//
			// Handle redirect operation
			//
			String sNewURL = response.getFirstHeader("Location").getValue();
			URL forward = new URL(sNewURL);

			if (! forward.getProtocol().equals(serverURL.getProtocol())) {
				// need to change the protocol used for the request
				sNewURL = new URL(forward.getProtocol(), serverURL.getHost(), forward.getPort(), "").toString();

				super.setServerURL(new URL(sNewURL));
				try {
					put.setURI( new URI( serverURL.toString() + pathURI));
				} catch (URISyntaxException e) {
					throw new IllegalStateException( e.getMessage(), e);
				}

				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				response = m_client.execute(put, m_cntxt);
				status = response.getStatusLine();
			}

		}
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("getFromServer: " + status.getReasonPhrase() + " " + status.getStatusCode());

		return processResponse(response);
		
	}	
	
	public String rootContext() {
		return m_rootContext;
	}

	/**
	 * The body is read line by line and each line gets "\n", so "a\r\nb" becomes "a\nb\n". When
	 * the response has no entity, the map has no RESPONSE_MESSAGE entry at all.
	 */
	protected Map<String, Object> processResponse(HttpResponse response) throws IOException {
		Map<String, Object> headers = buildResponseMap(response);
		// The status is stored after buildResponseMap runs, so it replaces any entry that map
		// already had under RESPONSE_CODE.
		headers.put(RESPONSE_CODE, response.getStatusLine().getStatusCode());
		
		HttpEntity responseEntity = response.getEntity();
		InputStream responseStream = (responseEntity == null ? null : responseEntity.getContent());
        if (responseStream != null) {
            StringBuffer responseBuffer = new StringBuffer("");
    		BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, UTF8_CHARSET));
    		String line = null;
    		while ((line = reader.readLine()) != null) {
    			responseBuffer.append(line+"\n");
    		}
    		reader.close();
            String responseTxt = responseBuffer.toString();
            headers.put(RESPONSE_MESSAGE, responseTxt);
        }
        return headers;
		
	}
	protected void setAuthServerURL(URL authServerURL) { 	m_authServerURL = authServerURL; }
	protected URL getAuthServerURL() {
		if (m_authServerURL != null)
			return m_authServerURL;
		return serverURL;
	}
	
	/**
	 * Sends a PUT or POST and returns the processed response. Any other method string throws
	 * IllegalArgumentException before a request is built. Unlike httpGet and httpPut, this method
	 * never retries on a 3xx status.
	 */
	protected Map<String, Object> executeRestMethod(String path, HttpEntity entity, String method, List<Header> headers) 
	throws IOException, MalformedURLException, ProtocolException {

		//prepend the server URL to relative paths
		if( !path.startsWith(serverURL.getProtocol() + "://" + serverURL.getHost())){  
			path = serverURL.toString() + path;
		}
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "Method: " + method + ": " + path);

		//create the method
		HttpUriRequest request = null; 			
		if (method.equals("PUT")) {
			request = new HttpPut(path);
			if (entity != null)
				((HttpPut)request).setEntity(entity);
		} else if (method.equals("POST")) {
			request = new HttpPost(path);
			if (entity != null)
				((HttpPost)request).setEntity(entity); 
		} else {
			throw new IllegalArgumentException("Unexpected method: " + method);
		}

		//add any specific headers to the method
		if (headers!=null) {
			Iterator<Header> itr = headers.iterator();

			while (itr.hasNext()) {
				Header header = itr.next();
				// setHeader replaces any header of the same name, so a duplicate name in the list
				// keeps only its last value.
				request.setHeader(header);
				if (LOGGER.isDebugEnabled())
					LOGGER.debug( "Header: " + header.getName() + ": " + header.getValue());
			}
		}
		

		//add the auth header created earlier
		if (setCreds != null && setCreds.length() > 0) {
			// Set after the caller's headers, so Basic credentials replace any Authorization
			// header the caller passed.
			request.setHeader("Authorization",setCreds);
			if (LOGGER.isDebugEnabled())
				LOGGER.debug( "Header: Authorization: ****");
		}

		// Execute the HttpMethod
		if (entity != null && LOGGER.isDebugEnabled()) {
			LOGGER.debug( "Body: " + entity.toString());
		}
		HttpResponse response = m_client.execute(request, m_cntxt);
		StatusLine status = response.getStatusLine();
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "JTSHttpClient.executeRestMethod: " + status.getReasonPhrase() + " " + status.getStatusCode());

		//convert the response into a map
		return processResponse(response);
	}
	/**
	 * Builds "Basic " plus Base64 of "username:password": "u" and "p" give "u:p", then "dTpw". The
	 * string is turned into bytes with the platform default charset, so non-ASCII credentials
	 * depend on that setting.
	 */
	protected void setBasicAuthCreds(String username, String password) {
		// create the credentials
		StringBuffer sb = new StringBuffer(username);			
		sb.append(":");
		sb.append(password);
		byte[] authEncBytes = Base64.encodeBase64(sb.toString().getBytes());
		String authStringEnc = new String(authEncBytes);	

		// build the credentials for this call
		setCreds = "Basic " + authStringEnc;
	}
	//=== Members ===
	protected String originalProject = null;
	/**
	 * Empty means no Basic header. Each request builder adds one only when this is non-empty.
	 */
	protected String setCreds = "";
	protected String m_integrationPath = null;
	protected String m_rootContext;
	/**
	 * Shared by all calls of this instance together with m_cntxt, so state kept in the client or
	 * context carries from one request to the next.
	 */
	protected HttpClient m_client;
	protected HttpContext m_cntxt;

	private URL m_authServerURL = null;  // when not set, getAuthServerURL falls back to serverURL
	private static Logger LOGGER = Logger.getLogger(JTSHttpClient.class);
	private static final int TIMEOUT = 240 * 1000;  // 4 minutes

}
