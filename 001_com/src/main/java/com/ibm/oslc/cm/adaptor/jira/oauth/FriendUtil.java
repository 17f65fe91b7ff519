/*
 * Registers the requesting application as an OAuth friend on a Jazz server by driving its web
 * endpoints through one HTTP client. The constructor stores credentials and derives the server
 * context URL. createFriendFromCLMtoJira then logs in, reads rootservices to refuse a duplicate
 * friend, registers a consumer with a generated secret, marks it trusted, and creates the friend
 * entry with a second generated key and secret. Set-Cookie values from each response collect in
 * hashCookies, and later requests send its JSESSIONID as a CSRF header, so the steps share one
 * instance and must run in this order.
 */
package com.ibm.oslc.cm.adaptor.jira.oauth;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.ibm.oslc.cm.adaptor.jira.exceptions.FriendExistsException;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriBuilderException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;
import org.eclipse.lyo.oslc4j.provider.jena.JenaModelHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utility Helper class that establish a Friends relationship in Jazz RM 
 * to another application
 *
 */
public class FriendUtil {

	/**
	 * Full rootservices URL as given; rootServicesURI holds the parsed form that requests use.
	 */
	private String rootServicesURL;
	private String remoteContextURL;
	/**
	 * Root services URL of the requesting application; it is compared against existing friends and
	 * sent as the new friend's rootServices.
	 */
	private String requestRootServicesURL;

	
	/**
	 * @return the consumer secret generated for the remote friend
	 */
	public String getRemoteConsumerSecret() {
		return remoteConsumerSecret;
	}



	/**
	 * @return the consumer key generated for the remote friend
	 */
	public String getRemoteConsumerKey() {
		return remoteConsumerKey;
	}

	/**
	 * Constructor
	 * @param rootServices	Root Services URI
	 * @param name			Name of the Relationship
	 * @param username		Username for RM
	 * @param password		Password for RM
	 * @param requestRootServicesURL Root Services for this application
	 * @throws URISyntaxException
	 */
	public FriendUtil (String rootServices, String name, String username, String password, String requestRootServicesURL) throws URISyntaxException 
	{
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "Constructor: requestRootServicesURL: " + requestRootServicesURL );
		this.name = name;
		this.username = username;
		this.password = password;
		this.requestRootServicesURL = requestRootServicesURL;
		this.rootServicesURL = rootServices;
		// A malformed URL throws URISyntaxException here before any network work; a string with no
		// '/' makes lastIndexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		rootServicesURI = new URI (rootServices);
		
		int index = rootServices.lastIndexOf('/');
		remoteContextURL = rootServices.substring(0,index);
		index = remoteContextURL.lastIndexOf('/');
	}


	/**
	 * Return the client manager
	 * @return
	 * @throws IOException
	 */
	private JTSClientManager getClient() throws IOException 
	{
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "getClient()" );
	    // Each call builds a new client; createFriendFromCLMtoJira calls it once and keeps the
	    // result in RTCclient for every later request.
	    return createClientConfig();
	 }
	

	/**
	 * Main method to perform the steps to create a new Friend
	 * @return
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 * @throws SAXException
	 * @throws IOException
	 * @throws Exception
	 */
	public String createFriendFromCLMtoJira() throws KeyManagementException, NoSuchAlgorithmException, SAXException, IOException, Exception
	{
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "createFriendFromCLMtoJira" );
		// The secret is generated before any request because postRegisterNewConsumer sends it as a
		// query parameter.
		consumerSecret = getGenerateNewSecret();
		RTCclient = getClient();
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "logging in...." );

		// Login must come first: it fills hashCookies, and the JSESSIONID stored there is what
		// later requests send as a CSRF header.
		login();
		
		//Verify that the new friend does not already exist
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "checking for duplicate friend...." );
		checkForDuplicateFriend();
		
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "Post Register New Consumer...." );

		//register the user as a new Jira consumer
		postRegisterNewConsumer();

		//Set this user as a trusted consumer
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "Setting Consumer Trusted...." );
		postSetConsumerTrusted();

		//create the friend instance
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "Posting New Friend...." );
		// Creates the friend entry and leaves the key and secret generated for the remote side in
		// remoteConsumerKey and remoteConsumerSecret.
		postNewFriend();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "Create Friend from CLM to Jira Complete...." );
		// Returns the key the server assigned to the consumer registered with consumerSecret.
		return consumerKey;
	}

	/**
	 * Checks if the new Friend already exists. If there is a exception thrown then the friend exists
	 * @throws SAXException
	 * @throws IOException
	 * @throws Exception
	 */
	private void checkForDuplicateFriend() throws SAXException, IOException, Exception
	{
		
		try
		{
			if (LOGGER.isDebugEnabled())
				LOGGER.debug( "checkForDuplicateFriend()" );
		    List<Header> headers = new ArrayList<Header>();
			headers.add(new BasicHeader("Accept", "application/rdf+xml"));
			Header sessionHeader = setHeaderInformation();
			if (sessionHeader != null) {
				headers.add(sessionHeader);
			}
			// A 200 reply is parsed as RDF and each friend is mapped to a Friend; the first match
			// on root services URL or on title ends the check with FriendExistsException.
			Map<String, Object> response = RTCclient.httpGet(rootServicesURI.toString(), headers);
			

			int statusCode = (Integer) response.get("responseCode");
			if(200 == statusCode){
				Model model = ModelFactory.createDefaultModel();
				String responseMessage = response.get("responseMessage").toString();
				StringReader reader = new StringReader(responseMessage);
				model.read(reader, rootServicesURI.toString());
				List<Friend> friendsList = Arrays.asList((Friend[]) JenaModelHelper.fromJenaModel(model, Friend.class));
				if (friendsList.size() > 0) {
	
					for(Friend friend : friendsList) {
						// Root services is compared before title, so a friend matching both gets
						// the root-services message. A friend with a null root services or title
						// throws NullPointerException, which the catch below turns into a plain
						// Exception.
						if (friend.getRootServices().toString().equals(requestRootServicesURL)) {
							String messageTemplate = Messages.getString("FriendUtil.FriendWithRootservicesURIExists");
							throw new FriendExistsException(MessageFormat.format(messageTemplate,
										remoteContextURL));
						} else if (friend.getTitle().equals(name)) {
							String messageTemplate = Messages.getString("FriendUtil.FriendWithTitleExists");
							throw new FriendExistsException(MessageFormat.format(messageTemplate,
										name, remoteContextURL));
						}
					}
				} 
			}
			
			// On a Basic challenge the cookies are kept and the whole check runs again once as a
			// recursive call.
			if(401 == statusCode){
				String value = (String) response.get("WWW-Authenticate");
				if(value != null){
					boolean valueStartsWithBasic = value.startsWith("Basic");
					if(valueStartsWithBasic || value.equals("Basic")){
						storeCookie(response);
						// retry once
						if(!retryingDuplicateCheck){
							// The flag is set around the nested call and cleared in finally, so
							// only one level of retry happens and a later check can retry again.
							retryingDuplicateCheck = true;
							try {
								checkForDuplicateFriend();
							} finally {
								retryingDuplicateCheck = false;
							}
						}
					}

				}
			}
			
			// After a redirect is followed, the response is not examined for friends;
			// followRedirects still throws unless the chain ends in an authenticated 200.
			if(302 == statusCode){
				storeCookie(response);
				response = followRedirects(statusCode, response);
			} 
		} catch(FriendExistsException fee)
		{
			LOGGER.error(fee.getMessage());
			LOGGER.error(fee.getStackTrace());
			// Rethrown as the same type so callers can tell a duplicate from other failures; every
			// other exception is rewrapped as a plain Exception that keeps only the message.
			throw new FriendExistsException(fee.getMessage());
		} catch (Exception e)
		{
			LOGGER.error(e.getMessage());
			LOGGER.error(e.getStackTrace());
			throw new Exception(e.getMessage());
			
		}

	}

	/**
	 * generates a new secret string
	 * @return
	 */
	private String getGenerateNewSecret() {
        // A random version 4 UUID string, 36 characters including hyphens.
        return UUID.randomUUID().toString();
	}

	/**
	 * Register new consumer in RM and keep the returned consumer key
	 * @throws Exception
	 */
	private String postRegisterNewConsumer()
			throws Exception {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "postRegisterNewConsumer()" );
		Map<String, Object> httpResponse = null;
		String result=null;
		// Builds e.g.
		// remoteContextURL/service/...IOAuthRestService/registerNewConsumer?secretType=STRING&consumerSecret=...&name=...;
		// every value travels in the query, because postURI posts an empty body.
		UriBuilder uriBuilder = UriBuilder.fromUri(remoteContextURL).path(internalOAuthApiPath)
			.path(postRegisterNewConsumerPath)
			.queryParam("secretType", "STRING")
			.queryParam("consumerSecret", consumerSecret)
			.queryParam("name", name);
		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
		headers.add(new BasicHeader("Accept", "application/xml"));
		headers.add(new BasicHeader(PREVENT_CSRF, BOGUS_CSRF_VALUE));
		// Adds X-Jazz-CSRF-Prevent with the session id only once login has stored a JSESSIONID
		// cookie; otherwise no session header is sent.
		Header sessionHeader = setHeaderInformation();
		if (sessionHeader != null) {
			headers.add(sessionHeader);
		}
		
		httpResponse = postURI(uriBuilder.build(), headers);
		if ((Integer) httpResponse.get("responseCode") != 200) {
			LOGGER.error( httpResponse.toString() );
			throw new IllegalStateException("Can't read " + uriBuilder.toString());
		}
		String responseMessage = httpResponse.get("responseMessage").toString();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the response comes from a remote server, so external entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputStream is = new ByteArrayInputStream(responseMessage.getBytes());
		Document doc = builder.parse(is);
		
		// Each value element overwrites result, so the text of the last one becomes the key; if
		// there is none, consumerKey becomes null.
		NodeList value = doc.getElementsByTagName("value");
		for (int i=0; i<value.getLength(); ++i) {
			Element consumerKeyElem = (Element)value.item(i);
			result = consumerKeyElem.getFirstChild().getTextContent();
		}
		consumerKey = result;
		return (result);
	}

	/**
	 * Set the generated consumer as Trusted on RM
	 * @throws IllegalArgumentException
	 * @throws UriBuilderException
	 * @throws Exception
	 */
	private String postSetConsumerTrusted() throws IllegalArgumentException, UriBuilderException, Exception {
		
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "postSetConsumerTrusted()" );
		// Marks the key just registered as trusted; consumerKey must already hold the value from
		// postRegisterNewConsumer.
		UriBuilder uriBuilder = UriBuilder.fromUri(remoteContextURL).path(internalOAuthApiPath)
				.path(postSetConsumerTrustedPath)
				.queryParam("consumerKey", consumerKey)
				.queryParam("trusted", "true")
				.queryParam("secretType", "STRING");
		Map<String, Object> httpResponse = null;
		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("Content-Type", "application/rdf+xml"));
		headers.add(new BasicHeader(PREVENT_CSRF, BOGUS_CSRF_VALUE));
		Header sessionHeader = setHeaderInformation();
		if (sessionHeader != null) {
			headers.add(sessionHeader);
		}
			
		httpResponse = postURI(uriBuilder.build(), headers);

		if ((Integer) httpResponse.get("responseCode") != 200) {
			LOGGER.error( httpResponse.toString() );
			String messageTemplate = Messages.getString("FriendUtil.CouldNotReadDoc");
			throw new IllegalStateException(MessageFormat.format(messageTemplate,
					uriBuilder.build().toString()));
		}
		// The empty string is the only value returned; failure shows up as the
		// IllegalStateException instead.
		return "";
	}

	
	/**
	 * Create a new Friend from RM to Jira using the consumer Key and Secret defined OAuth
	 * @throws IllegalArgumentException
	 * @throws UriBuilderException
	 * @throws Exception
	 */
	private String postNewFriend() throws IllegalArgumentException, UriBuilderException, Exception {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "postNewFriend()" );
		// Both remote values are fresh UUIDs assigned before the request, so they change on each
		// call even if the POST then fails.
		remoteConsumerSecret = UUID.randomUUID().toString();
		remoteConsumerKey = UUID.randomUUID().toString();
		// internal=false registers the friend as external. title and rootServices identify the
		// requesting application, and they are the same name and URL that checkForDuplicateFriend
		// compares.
		UriBuilder uriBuilder = UriBuilder
				.fromUri(remoteContextURL)
				.path(internalFriendPath)
				.path(postNewFriendPath)
				.queryParam("title", name)
				.queryParam("rootServices", requestRootServicesURL)
				.queryParam("oauthConsumerKey", remoteConsumerKey)
				.queryParam("oauthConsumerSecret", remoteConsumerSecret)
				.queryParam("internal", false);
		Map<String, Object> httpResponse = null;
		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("Content-Type", "application/rdf+xml"));
		headers.add(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
		headers.add(new BasicHeader("Accept", "*/*"));
		headers.add(new BasicHeader(PREVENT_CSRF, BOGUS_CSRF_VALUE));
		Header sessionHeader = setHeaderInformation();
		if (sessionHeader != null) {
			headers.add(sessionHeader);
		}
				
		httpResponse = postURI(uriBuilder.build(), headers);
		if ((Integer) httpResponse.get("responseCode") != 200) {
			LOGGER.error( httpResponse.toString() );
			String messageTemplate = Messages.getString("FriendUtil.CouldNotReadDoc");
			throw new IllegalStateException(MessageFormat.format(messageTemplate,
					uriBuilder.build().toString()));
		}
		return "Success";

	}


	/**
	 * Posts HTTP to URI and received results
	 * Check for redirection
	 * @param uri
	 * @param headers
	 * @return
	 * @throws Exception
	 */
	private Map<String,Object> postURI(URI uri, List<Header> headers) throws Exception {
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug( "postURI()" );
			// the query carries consumer secrets, so only the address without it is logged
			LOGGER.debug( "uri:" + uri.getScheme() + "://" + uri.getRawAuthority() + uri.getRawPath());
			LOGGER.debug( "headers:" + headers.toString());
		}
		Map<String, Object> httpResponse = null;
		// Posts an empty body; every parameter is in the URI's query string.
		httpResponse = RTCclient.httpPost(uri.toString(), "" , headers );
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "httpResponse:" + httpResponse.toString());
		int statusCode = (Integer) httpResponse.get("responseCode");
		// Only the first 302 is handled here; followRedirects then loops through any further ones
		// with GET requests.
		if(302 == statusCode){
			storeCookie(httpResponse);
			httpResponse = followRedirects(statusCode, httpResponse);
		}
		// Any final status other than 200 becomes an IllegalStateException naming the full URI,
		// query included.
		if ((Integer) httpResponse.get("responseCode") != 200) {
			LOGGER.error( httpResponse.toString() );
			String messageTemplate = Messages.getString("FriendUtil.CouldNotReadDoc");
			throw new IllegalStateException(MessageFormat.format(messageTemplate,
					uri.toString()));
		}

		return httpResponse;
	}
	
	/**
	 * Store the cookie in a local HashMap cookies
	 * @param httpResponse
	 */
	@SuppressWarnings("unchecked")
	private void storeCookie( Map<String, Object> httpResponse ) 
	{
		// The client's response map holds each header's values as a list keyed by header name.
		List<String> cookiesHeaders = (List<String>) httpResponse.get("Set-Cookie");     
        
        int size= cookiesHeaders != null ? cookiesHeaders.size() : 0;        
        // for cookie
        if(size > 0){
	        for(String line : cookiesHeaders){
	            // Every ';'-separated part is stored, so attributes become entries too and keep
	            // their leading space. For example, "JSESSIONID=abc; Path=/jts; HttpOnly" yields
	            // JSESSIONID=abc, " Path"=/jts and " HttpOnly"=null.
	            String[] cookies = line.split(";");

	            for(String cookie : cookies){
	                int indexOfEqual = cookie.indexOf("=");
	                if(indexOfEqual != -1){
	                    String cookieName = cookie.substring(0, indexOfEqual);
	                    // Splits at the first '=', so a value may itself contain '='; "a=" gives
	                    // an empty value, and a later cookie with the same name replaces the
	                    // earlier one.
	                    String cookieValue = indexOfEqual + 1 > cookie.length() ? ""  : cookie.substring(indexOfEqual+1);
	                    hashCookies.put(cookieName, cookieValue);
	                }else{
	                    hashCookies.put(cookie, null);
	                }
	            }            
	        }

	        
        }
	}

	
	/**
	 * Set Cookie information as Http header
	 */
	private Header setHeaderInformation()
	{
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "setHeaderInformation()" );
		// Only the JSESSIONID entry decides the result: it is returned as the X-Jazz-CSRF-Prevent
		// header and also kept in jSessionId. With no such cookie, the method returns null.
		if(hashCookies.keySet().size() > 0){
            String joinedCookie = "";
          
            // concat the hash table holding cookie into string with format: Cookie_name=cookie_value; ....
            for(String cookieName : hashCookies.keySet()){
                String cookieValue = hashCookies.get(cookieName);
                
                joinedCookie+=cookieName;
                if(cookieValue != null)
                    joinedCookie+= "=" + cookieValue;
                joinedCookie+=";";
            }
            
            jSessionId = hashCookies.get("JSESSIONID");
            if (jSessionId!=null)
            {
            	if (LOGGER.isDebugEnabled())
            		LOGGER.debug( "jsessionid found" );
            	return new BasicHeader("X-Jazz-CSRF-Prevent", jSessionId);
            }
		}
		return null;
	}
	/**
	 * configure and create the client manager
	 * @return
	 * @throws IOException
	 */
	private JTSClientManager createClientConfig() throws IOException {

		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug( "createClientConfig()" );
			LOGGER.debug( "rootServices:" + rootServicesURI.toString() );
		}
			
		try {
			// Basic credentials are set on the client; any construction or setup error is rethrown
			// as IOException with the original error as its cause.
			JTSClientManager client = new JTSClientManager(rootServicesURI.toString());
			client.setBasicAuthCreds( username, password );
			
			return client;
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			LOGGER.error(e.getStackTrace());
			throw new IOException(e.getMessage(), e);
		}
	}

	public String getConsumerKey() {
		
		return consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

    /**
     * Follows a chain of 302 replies with plain GETs, keeping cookies from each hop, and accepts
     * the final reply only if it is a 200 without an authrequired or authfailed marker. A status
     * other than 302 skips the loop, which is how login uses this method to check a 200 login
     * reply.
     */
    @SuppressWarnings("unchecked")
	private Map<String, Object> followRedirects(int statusCode, Map<String, Object> firstResponse) throws Exception{
            Map<String, Object> response = firstResponse;
            List<String> locations = (List<String>) firstResponse.get("Location");
            storeCookie(firstResponse);
            if(locations != null && locations.get(0) != null){
            	// location is a field, so a value left from an earlier chain is used when this
            	// response carries no Location header.
            	location = locations.get(0).toString();
            }
            if (LOGGER.isDebugEnabled())
            	LOGGER.debug( "followRedirects:" );
            
            while((statusCode == 302) && (location != null)){
                  try{
                         // get the url to redirect to 
                          if (LOGGER.isDebugEnabled())
                              LOGGER.debug( "URL:" + this.location );
                          // Redirect hops send no headers, so the session CSRF header is not added
                          // to them.
                          response = RTCclient.httpGet(location, null);
                          statusCode = (Integer) response.get("responseCode");

                          List<String> locationList = (List<String>) response.get("Location");
                          storeCookie(response);
                          if( locationList != null && locationList.get(0) != null){
                        	  location = locationList.get(0).toString();
                        	  
                          }
                       
                  }catch(Exception e){
                	  LOGGER.error(e.getMessage());
          			  LOGGER.error(e.getStackTrace());
        			  throw new Exception(e.getMessage());
                  }

            }

            // at the end, if it is still redirected situtaion?shouldn't be, no point checking this
            // if it is stuck in 200 with X-com-ibm-team-repository-web-auth-msg to be 'authrequired' or "authfailed"?
            // then, all authentication failed situation
            int status = (Integer) response.get("responseCode");
            // For example, a final 200 whose X-com-ibm-team-repository-web-auth-msg is
            // authrequired throws the AuthorizationFailed message with the rootservices URI and
            // username; any non-200 final status throws with the whole response text.
            if(status == 200){
                  List<String> authorized = (List<String>) response.get("X-com-ibm-team-repository-web-auth-msg");
                  String value = authorized !=null && authorized.get(0).length() > 0  ? authorized.get(0).toString() : null;
                  if(value != null && (value.equals("authrequired") || value.equals("authfailed"))){
                        String messageTemplate = Messages.getString("FriendUtil.AuthorizationFailed");
                        throw new Exception(MessageFormat.format(messageTemplate,
                                    rootServicesURI, username));
                  }
                  return response;
            }
            throw new Exception(response.toString());
    }

    /**
     * login
     * @return
     * @throws Exception 
     */
	private int login () throws Exception
	{
		// Runs the Jazz form login. A GET on /authenticated/identity opens the session and may
		// redirect toward the login page; the credentials are then posted to j_security_check and
		// the reply is checked. The value returned is the status of that first GET, not of the
		// login post.
		int statusCode = -1;
		String location = null;
		
		if (LOGGER.isDebugEnabled())
			LOGGER.debug( "login()" );
        try{
        	    String url = remoteContextURL + "/authenticated/identity";
        	    if (LOGGER.isDebugEnabled())
        	    	LOGGER.debug( "url:" + url);
                Map<String, Object> response = RTCclient.httpGet(url, null);
                storeCookie(response);
                statusCode = (Integer) response.get("responseCode");
                if(statusCode == 302){
                      @SuppressWarnings("unchecked")
					List<String> locationList = (List<String>) response.get("Location");
                      location = locationList.get(0).toString();
                      response = followRedirects(statusCode, response);
                }
                //j_security_check
                UriBuilder uriBuilder = UriBuilder.fromUri(remoteContextURL).path(loginUriPath);
                url = uriBuilder.build().toString();
                // Credentials are URL-encoded for the form body, e.g. the user "a b&c" becomes
                // "a+b%26c".
                String loginBody = "j_username=" + URLEncoder.encode(username, "UTF-8")
                		+ "&j_password=" + URLEncoder.encode(password, "UTF-8");

                List<Header> headers = new ArrayList<Header>();
                headers.add(new BasicHeader("Accept", "*/*"));
                headers.add(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
                if (LOGGER.isDebugEnabled())
                {
                	// the body carries the credentials, so it is left out of the log
                	LOGGER.debug( "url:" + remoteContextURL + "/" + loginUriPath );
                	LOGGER.debug( "headers:" + headers.toString() );
                }
	    		response = RTCclient.httpPost(url, loginBody , headers );
	    		storeCookie(response);
			
	    		int status = (Integer) response.get("responseCode");
                if (LOGGER.isDebugEnabled())
                	LOGGER.debug( "response:" + response.toString() );
                String jazzAuthMessage = null;
                @SuppressWarnings("unchecked")
				List<String> authorized = (List<String>) response.get("X-com-ibm-team-repository-web-auth-msg");
				if(authorized != null && authorized.get(0) != null ){
					jazzAuthMessage = authorized.get(0).toString();
                }
				
				// An authfailed marker, in any letter case, counts as a login failure even when
				// the status is 200 or 302.
				if (jazzAuthMessage != null && jazzAuthMessage.equalsIgnoreCase("authfailed")){
					LOGGER.error( response.toString() );
					throw new Exception (response.toString());
				}
				
				if(status != 200 && status != 302){
					LOGGER.error( response.toString() );
					throw new Exception (response.toString());
				}
				location = null;
				@SuppressWarnings("unchecked")
				List<String> locationList = (List<String>) response.get("Location");
				if(locationList != null)
					location = locationList.get(0).toString();
				// For a 302, this follows the chain back to the requested resource; for a 200, it
				// only checks the authentication marker. Either way it throws on any other final
				// status.
				response = followRedirects(status, response);
                return statusCode;
        } catch (Exception e) {
			LOGGER.error(e.getMessage());
			LOGGER.error(e.getStackTrace());
			throw (e);
        }
		
	}
	
	
	
	/**
	 * Cookies from every response of this instance accumulate here for its whole life; a repeated
	 * login adds to them rather than replacing them.
	 */
	private HashMap<String, String> hashCookies= new HashMap<String, String>();
	/**
	 * Last redirect target, shared by followRedirects across calls.
	 */
	private String location;
	private String name;
	private String username;
	private String password;
	/**
	 * Secret generated for the consumer registered on the server; getConsumerSecret returns it
	 * after createFriendFromCLMtoJira.
	 */
	private String consumerSecret;
	private String consumerKey;
	private String remoteConsumerSecret;
	private RTCHttpClient RTCclient;
	private String jSessionId=null;
	/**
	 * True only while checkForDuplicateFriend retries after a Basic challenge, which limits that
	 * retry to one level.
	 */
	private boolean retryingDuplicateCheck = false;
	
	private static Logger LOGGER = Logger.getLogger(FriendUtil.class);
	private String remoteConsumerKey;
	private URI rootServicesURI;

	/**
	 * The relative paths below are appended to remoteContextURL through UriBuilder.path, e.g.
	 * remoteContextURL + "/j_security_check".
	 */
	private static String loginUriPath = "j_security_check";
	private static String internalOAuthApiPath = "service/com.ibm.team.repository.service.internal.oauth.IOAuthRestService"; 
	private static String internalFriendPath = "service/com.ibm.team.repository.service.internal.discovery.IFriendsAdminRestService";
	private static String postRegisterNewConsumerPath = "registerNewConsumer";
	private static String postSetConsumerTrustedPath = "setConsumerTrusted";
	private static String postNewFriendPath = "newFriend";
	/**
	 * Header name sent with a fixed value on each service POST, alongside the session-based
	 * X-Jazz-CSRF-Prevent header.
	 */
	private static final String PREVENT_CSRF = "x-com-ibm-team-CSRF-Prevent";
	private static final String BOGUS_CSRF_VALUE = "XXX";
	
	
}
