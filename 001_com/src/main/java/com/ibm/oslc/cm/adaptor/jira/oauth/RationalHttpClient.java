package com.ibm.oslc.cm.adaptor.jira.oauth;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

/**
 * Base class for clients that perform HTTP operations (httpGet, httpPut,
 * httpDelete) against a Rational server.
 */
public abstract class RationalHttpClient {

    /**
     * Key names for entries in the response maps returned by the http* methods.
     */
    public static final String RESPONSE_CONTENT = "responseContent";
    public static final String RESPONSE_MESSAGE = "responseMessage";
    public static final String RESPONSE_CODE = "responseCode";
    public static final int CONNECTION_TIMEOUT = 240000;
    /**
     * Standard value
     */
    public static final String WWW_AUTHENTICATE_HEADER = "WWW-Authenticate";

    /**
     * Create an instance of RationalHttpClient given the parts of the URL to the
     * Rational server. Note that this method does NOT perform the login.
     * 
     * @param protocol
     *            The protocol for the server (typically https or http).
     * @param hostname
     *            The name of the host for the server.
     * @param port
     *            The server port.
     * 
     * @throws MalformedURLException
     * @throws Exception
     *             If the protocol generates an illegal URL.
     */
    public RationalHttpClient(String protocol, String hostname, int port)
            throws MalformedURLException, Exception {
        // The file part is empty, so the URL has no path. A port of -1 means the protocol's
        // default port. An unknown protocol throws MalformedURLException.
        serverURL = new URL(protocol, hostname, port, "");

    }

    /**
     * Create an instance of RationalHttpClient given the parts of the URL to the
     * Rational server. Note that this method does NOT perform the login.
     * 
     * @param protocol
     *            The protocol for the server (typically https or http).
     * @param hostname
     *            The name of the host for the server.
     * @param port
     *            The server port.
     * @param pathName
     *            The path on the server.
     * 
     * @throws MalformedURLException
     * @throws Exception
     *             If the protocol or path generates an illegal URL.
     */
    public RationalHttpClient(String protocol, String hostname, int port, String pathName)
            throws MalformedURLException, Exception {
        serverURL = new URL(protocol, hostname, port, pathName);

    }

    /**
     * Create an instance of RationalHttpClient given the root of the URL to the
     * Rational server. Note that this method does NOT perform the login.
     * 
     * @param serverURL
     *            The complete base URL for the server (protocol, hostname, port,
     *            rootContext).
     * 
     * @throws MalformedURLException
     * @throws Exception
     *             If the serverURL is badly formed.
     */
    public RationalHttpClient(String serverURL)
            throws MalformedURLException, Exception {
        // The whole string is parsed; a missing or unknown scheme throws MalformedURLException.
        this.serverURL = new URL(serverURL);
    }

    /**
     * Create an instance of RationalHttpClient. Use of this form requires a
     * call to a separate setServerURL method.
     */
    public RationalHttpClient() {

    }

    /**
     * Access the entire URL to the server including port and root context.
     * 
     * @return The entire URL to the server: protocol, port, hostname, and context,
     *         but no path.
     */
    public URL getServerURL() {
        // Null if the no-argument constructor was used and setServerURL has not been called yet.
        return serverURL;
    }

    /**
     * Obtain protocol for the server from the serverURL. Note that the protocol
     * should agree with the real URL to the server.
     * 
     * @pre serverURL != null
     */
    public String getServerProtocol() {
        // Throws NullPointerException while serverURL is unset.
        return serverURL.getProtocol();
    }

    /**
     * Extract hostname for the server.
     * 
     * @pre serverURL != null
     * 
     * @return A String containing the hostname.
     */
    public String getServerHostname() {
        // Throws NullPointerException while serverURL is unset.
        return serverURL.getHost();
    }

    /**
     * Obtain the server port form the serverURL field.
     * 
     * @return An integer specifying the port number. Note that if this method is
     *         called when the port is defaulted from an HTTP protocol, the return
     *         value will be -1.
     */

    public int getServerPort() {
        return serverURL.getPort();
    }

    /**
     * Obtain an SSL context that uses the platform's default trust managers.
     * 
     * @return An {@link SSLContext} instance, or null if it could not be created.
     */
    public static SSLContext getTrustingSSLContext() {
        // Use the platform's default trust managers
        try {
            // Any failure is printed and null is returned instead of an exception, so callers
            // receive null.
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key and trust managers select the installed defaults: no client certificate is
            // sent, and server certificates are checked against the default trust store.
            sc.init(null, null, new SecureRandom());
            return sc;
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Generic method for obtaining an {@link HttpClient} instance.
     * @return A client registered for both http and https.
     */
    protected static HttpClient getHttpClient()
{

        SSLContext sc;
        // A null result from getTrustingSSLContext is passed straight on to SSLSocketFactory.
        sc = getTrustingSSLContext();

        SocketFactory sf = new SSLSocketFactory(sc);

        // 443 and 80 are the ports used when a request URL has no explicit port for that scheme.
        // Only http and https are registered, so other schemes cannot be executed.
        Scheme httpsScheme = new Scheme("https",sf,443);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(httpsScheme);


        sf = PlainSocketFactory.getSocketFactory();
        Scheme httpScheme = new Scheme("http",sf,80);
        schemeRegistry.register(httpScheme);



        HttpParams clientParams = new BasicHttpParams();
        // A thread-safe pooling manager lets one returned client serve concurrent requests. Each
        // call to getHttpClient builds a new client and pool, so connections are never shared
        // between calls.
        ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(clientParams, schemeRegistry);
        return new DefaultHttpClient(clientConnectionManager, clientParams);
    }



    /**
     * @return The platform's default hostname verifier.
     */
    public static HostnameVerifier getHostnameVerifier() {
        // This is the JVM-wide default, which reflects any earlier
        // HttpsURLConnection.setDefaultHostnameVerifier call.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public void setServerURL(URL newURL) {
        // No check is made; passing null puts the getters that read serverURL back into their
        // NullPointerException state.
        this.serverURL = newURL;

    }

    /**
     * Access the username for this server.
     * 
     * @return
     */
    public String getUsername() {
        return username;
    }

    /**
     * Access the Rational password for this server.
     * 
     * @return
     */
    public String getPassword() {
        return password;
    }

    public abstract Map<String, Object> httpGet(String path) throws IOException, Exception;

    public abstract Map<String, Object> httpPut(String path, String data) throws IOException, Exception;

    public abstract Map<String, Object> httpDelete(String path) throws IOException, Exception;

    /**
     * Test the login. This method performs a GET to the server URL followed by
     * the integration path.
     * 
     * @return Whatever the HTTP return code is.
     * @throws IOException
     */
    public int ping() throws IOException {
        HttpGet get = new HttpGet(getServerURL()
                + integrationPath());
        // A fresh client is built for every ping, so no connection is reused from earlier calls.
        HttpClient client = getHttpClient();
        HttpContext cntxt = new BasicHttpContext();
        HttpResponse response = client.execute(get, cntxt);
        try {
            return response.getStatusLine().getStatusCode();
        } finally {
            // Consuming the body releases the connection to its manager. It runs in finally so the
            // status is read first and the release still happens.
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        }
    }

    /**
     * Implementations return the path portion of the url that indicates this is
     * a valid service, as opposed to merely a valid contextual location.
     * 
     * @return Just the path portion of the url to ping.
     */
    public abstract String integrationPath();

    /**
     * Collect the response headers into a map of header name to list of values.
     * The WWW-Authenticate entry holds only its first value.
     * 
     * @param response
     */
    protected static Map<String, Object> buildResponseMap(HttpResponse response) {
        // Consecutive headers with the same name, compared case-sensitively, are grouped into one
        // list. For example A:1, A:2, B:3 gives {A:[1,2], B:[3]}. A:1, B:2, A:3 gives A:[3],
        // because a later group with the same name replaces the earlier one.
        Map<String, Object> result = new HashMap<String, Object>();

        // values starts null, so the first header always takes the else branch and starts a new
        // list.
        String previousName = "";
        List<String> values = null;
        for (Header header : response.getAllHeaders()) {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("RationalHttpClient.buildResponsemap: Header:"
                        + header.toString());
            String name = header.getName();

            // The name changed, so the finished group is stored and a new list is started with
            // this header's value.
            if (! name.equals(previousName) && values != null) {
                result.put(previousName, values);
                values = new ArrayList<String>();
                values.add(header.getValue());
            } else if (name.equals(previousName) && values != null) {
                values.add(header.getValue());
            } else {

                values = new ArrayList<String>();
                values.add(header.getValue());

            }

            previousName = name;
        }
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("RationalHttpClient.buildResponsemap: Values:"
                    + values.toString());
        // Stores the last group, which the loop never flushes. With no headers at all, this puts a
        // null value under the key "".
        result.put(previousName, values);

        // Handle WWW-AuthenticateHeader
        List<String> auth = (List<String>)result.get(WWW_AUTHENTICATE_HEADER);
        if (auth != null) {
            // Only the first WWW-Authenticate value is kept. This entry holds a String while every
            // other header entry holds a List<String>, so callers must cast by key.
            result.put(WWW_AUTHENTICATE_HEADER, auth.get(0));
        }
        return result;

    }

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    static final public String LOCATION = "Location";
    static final public String ACCEPT = "Accept";
    static final public String AUTHORIZATION = "Authorization";
    static final public String CONTENT_DISPOSITION = "Content-Disposition";
    static final public String APPLICATION_XML = "application/xml";
    protected String username;
    protected String password;
    protected URL serverURL;
    private static Logger LOGGER = Logger.getLogger(RationalHttpClient.class);
}
