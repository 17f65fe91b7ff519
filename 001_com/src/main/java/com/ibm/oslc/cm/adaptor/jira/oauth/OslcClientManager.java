/*
 * Handles OAuth-signed OSLC calls between Jira change requests and remote OSLC resources, keeping
 * the incoming servlet request so that each remote call, delegated to a fresh JTSClientManager,
 * can read and store the user's OAuth state in the HTTP session. Backlinks are added or removed by
 * GETting the remote resource's RDF, editing it as a Jena model, and PUTting it back with an
 * If-Match header taken from the GET's ETag. The OAuth consumer or root services for a URI are
 * found by scanning the configured friends, first through a static LRU cache of root services
 * keyed by each friend's rootservices URI, then by fetching and caching the uncached ones. Static
 * tables filled once at class load map each link type name to a ServiceProviderGetter and a dialog
 * usage or label, which getService and getProviderDialogs use to find a domain service and its
 * creation and selection dialogs.
 */
package com.ibm.oslc.cm.adaptor.jira.oauth;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ReifiedStatement;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.DCTerms;
import com.ibm.oslc.cm.adaptor.jira.DatastoreFactory;
import com.ibm.oslc.cm.adaptor.jira.exceptions.PersistenceException;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;
import net.oauth.OAuthServiceProvider;
import net.oauth.client.OAuthClient;
import net.oauth.client.httpclient4.HttpClient4;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.log4j.Logger;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.eclipse.lyo.data.ChangeRequest;
import org.eclipse.lyo.oslc4j.core.model.Dialog;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.server.oauth.core.token.LRUCache;

public class OslcClientManager {

	private static Logger LOGGER = Logger.getLogger(OslcClientManager.class);

	/**
	 * Static, so it is shared by every instance and thread; created with capacity 20 and filled by
	 * findRootServices and findConsumer, so a friend's root services are fetched over the network
	 * only while absent from the cache.
	 */
	private static LRUCache<URI,RootServices> rootServicesCache =  new LRUCache<URI,RootServices>(20);

	/**
	 * Request whose session holds the OAuth accessors; it is handed to each JTSClientManager
	 * created here.
	 */
	private HttpServletRequest request;

	/**
	 * Only stores the request; nothing in this body throws the declared exceptions.
	 */
	public OslcClientManager( HttpServletRequest httpRequest )
			throws SocketTimeoutException,
			ProtocolException, IOException, Exception {
		this.request = httpRequest;
	}

	/**
	 * Builds an "SSL" protocol context initialised with null key and trust managers, so the JSSE
	 * default managers apply; if the algorithm is unavailable or init fails, the stack trace is
	 * printed and null is returned.
	 */
	public static SSLContext getTrustingSSLContext() {

		//Build an SSLContext that uses the platform's default trust managers
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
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
	 * Each call builds a new client with its own connection manager: https on port 443 uses the
	 * default SSLSocketFactory (default trust store and hostname checks), and http on port 80 uses
	 * plain sockets.
	 */
	private static HttpClient getHttpClient(){
		//https - default trust store and hostname verification
		SocketFactory sf = SSLSocketFactory.getSocketFactory();
		Scheme scheme = new Scheme("https", sf, 443);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(scheme);

		//http
		sf = PlainSocketFactory.getSocketFactory();
		scheme = new Scheme("http", sf, 80);
		schemeRegistry.register(scheme);

		//Multi-threaded - must have parameters
		HttpParams clientParams = new BasicHttpParams();
		ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(clientParams, schemeRegistry);

		// work with the manager
		return new DefaultHttpClient(clientConnectionManager, clientParams);
	}

	/**
	 * projectArea must be non-null since toString is called on it; the catalog URI both configures
	 * the JTSClientManager and is the document it fetches.
	 */
	public List<ServiceProvider> getServiceProviderDocs(URI catalog, URI projectArea) throws KeyManagementException, OAuthRedirectException, NoSuchAlgorithmException, IOException, OAuthException, URISyntaxException, PersistenceException, Exception{
		JTSClientManager jtsClient = new JTSClientManager(catalog.toString());
		jtsClient.setRequest(request);  //Set HttpServletRequest
		
		return jtsClient.getServiceProviderDocs(catalog, projectArea.toString());
	}
	
	public Service getDomainService(List<ServiceProvider> serviceProviders, String domain) {
		for (ServiceProvider sr : serviceProviders) {
			Service[] subServices = sr.getServices();
			for (Service nextService : subServices) {
				URI nextDomain = nextService.getDomain();
				if (nextDomain != null) {
					if (nextDomain.toString().equals(domain)) {
						return nextService;
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * The steps must stay in this order: GET the resource, parse it, return early if the link is
	 * already there, add and label the link, then PUT with the ETag from that same GET.
	 */
	public void createBacklink(String remoteResourceUri, String linkUri, ChangeRequest jira)
	throws KeyManagementException, OAuthRedirectException,
	NoSuchAlgorithmException, IOException,
	OAuthException, URISyntaxException, PersistenceException, Exception {
		if( LOGGER.isDebugEnabled() ) LOGGER.debug( "createBacklink()");

		Map<String, Object> response = this.getOAuthResource(remoteResourceUri);
		int statusCode = (Integer) response.get( "responseCode");
		// Any status other than 200, such as 304 or 401, aborts before the model is touched, with
		// the whole response map as the message.
		if( 200 != statusCode ) throw new Exception( response.toString());

		// Read GET response
		Model model = ModelFactory.createDefaultModel();
		String responseMessage =response.get( "responseMessage").toString();
		StringReader reader = new StringReader(responseMessage);
		
		// The resource URI is the base for relative URIs in the RDF/XML, which lets
		// getResource(remoteResourceUri) find the subject the document describes.
		model.read( reader, remoteResourceUri);

		// Update the model
		Resource reqResource = model.getResource( remoteResourceUri);
		Property linkProperty = model.createProperty( linkUri);
		Resource resource = model.createResource( jira.getAbout().toString());
		StmtIterator iter = model.listStatements(reqResource, linkProperty, resource);
		// When the exact triple already exists no PUT is sent, so repeating the call does not
		// duplicate the link.
		if( iter.hasNext()) return;

		Statement s = model.createStatement(reqResource, linkProperty, resource);
		// Reifying gives the link statement its own resource, so the title attaches to the link
		// rather than to either end; identifier "ABC-1" and title "Crash" give the label "ABC-1:
		// Crash".
		ReifiedStatement reifStatement = s.createReifiedStatement();
		String label = jira.getIdentifier() + ": "
		+ jira.getTitle();
		reifStatement.addProperty(DCTerms.title, label );
		// The reification only describes the statement; adding s is what asserts the link triple
		// in the model.
		model.add(s);

		// Send model back to the remote server
		StringWriter sw = new StringWriter();

		// With no language given, Jena writes RDF/XML, matching the application/xml content type
		// set on the entity.
		model.write(sw);
		String modifiedRdf = sw.getBuffer().toString();
		StringEntity crEntity = new StringEntity(modifiedRdf);
		crEntity.setContentType("application/xml");

		String etag = null;
		// Header values in the response map come back as a list of strings.
		List<String> eTag = (List<String>) response.get("ETag");
		if (eTag != null) {
			//Etag is sometimes returned as an array of multiple entries
			//so just take the last entry
			etag = eTag.get(eTag.size()-1);
			// Square brackets are stripped, so a last entry of "[W/5]" becomes "W/5".
			if (etag != null)
				etag = etag.replace("[", "").replace("]", "");
		}

		if( LOGGER.isDebugEnabled()) LOGGER.debug( "Etag is " + eTag) ;

		// If-Match makes the PUT conditional on the version read by the GET, so the server can
		// refuse the write if the resource changed in between.
		final List<Header> addlheaders = new ArrayList<Header>();
		if (eTag != null && !"".equals(eTag)) {
			addlheaders.add(new BasicHeader("If-Match", etag));
		}

		Map<String, Object> r = this.putOAuthResource(remoteResourceUri, crEntity, addlheaders);
		statusCode = (Integer) r.get( "responseCode");
		// A PUT status other than 200 is logged and rethrown as an Exception holding the response
		// map.
		try {
			if( 200 != statusCode ) {
				LOGGER.error(r.toString());
				throw new Exception( r.toString());
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			LOGGER.error(e.getStackTrace());
			throw e;
		}
	}

	/**
	 * Same GET, edit, PUT cycle as createBacklink, but a non-200 GET only logs a warning, an
	 * absent triple returns without a PUT, and the PUT's response is not inspected.
	 */
	public void removeBacklink(String remoteResourceUri, String linkUri, ChangeRequest jira)
		throws Exception {
		try {
			final Map<String, Object> httpGetResponse = this.getOAuthResource(remoteResourceUri);
			final int statusCode = (Integer) httpGetResponse.get("responseCode");
			if (200 == statusCode) {
				// Read original model from the remote server
				Model model = ModelFactory.createDefaultModel();
				String responseMessage = httpGetResponse.get("responseMessage").toString();
				StringReader reader = new StringReader(responseMessage);
				model.read(reader, remoteResourceUri);

				Resource clmResource = model.getResource(remoteResourceUri);
				Property linkProperty = model.createProperty(linkUri);
				Resource resource = model.createResource(jira.getAbout().toString());

				StmtIterator iter = model.listStatements(clmResource, linkProperty, resource);

				if (!iter.hasNext())
					return;

				// Only the one link triple is removed from the model before it is written back.
				model.remove(clmResource, linkProperty, resource);

				// Send modified model back to the remote server
				StringWriter sw = new StringWriter();
				model.write(sw);
				String modifiedRdf = sw.getBuffer().toString();
				StringEntity crEntity = new StringEntity(modifiedRdf);
				crEntity.setContentType("application/xml");

				String etag = null;
				List<String> eTag = (List<String>) httpGetResponse.get("ETag");
				if (eTag != null) {
					//Etag is sometimes returned as an array of multiple entries
					//so just take the last entry
					etag = eTag.get(eTag.size()-1);
					if (etag != null)
						etag = etag.replace("[", "").replace("]", "");
				}

				final List<Header> addlheaders = new ArrayList<Header>();
				if (eTag != null && !"".equals(eTag)) {
					addlheaders.add(new BasicHeader("If-Match", etag));
				}

				this.putOAuthResource(remoteResourceUri, crEntity, addlheaders);
			} else {
				LOGGER.warn(MessageFormat.format(Messages.getString("OslcClientManager.FailedToRemoveBacklink"), httpGetResponse.toString()));
			}
		} catch (OAuthProblemException ope) {
			//This attempt to remove a backlink fails if we don't have permission to modify the resource.
			if (!"permission_denied".equals(ope.getProblem()))
				throw ope;

			// Only the "permission_denied" OAuth problem is turned into a warning, reported with
			// 403; any other problem was rethrown above.
			LOGGER.warn(MessageFormat.format(Messages.getString("OslcClientManager.FailedToRemoveBacklink"), 403));
		}
	}
	
	/**
	 * Both helpers create a fresh JTSClientManager per call and give it the request so it can
	 * reach the session; the returned map holds responseCode, responseMessage and header lists
	 * such as ETag, as read by the backlink methods.
	 */
	private Map<String, Object> putOAuthResource(String URL, HttpEntity entity,  List<Header> addlHeaders) throws Exception{
		JTSClientManager jtsClient = new JTSClientManager(URL.toString());
		jtsClient.setRequest(request);  //Set HttpServletRequest
		
		return jtsClient.putOAuthResource(URL, entity, addlHeaders);
	}

	private Map<String, Object> getOAuthResource(String URL) throws Exception{
		JTSClientManager jtsClient = new JTSClientManager(URL.toString());
		jtsClient.setRequest(request);  //Set HttpServletRequest
		
		return jtsClient.getOAuthResource(URL);
	}

	/**
	 * Returns a signed OAuth Authorization header for method and URL, or throws to drive the OAuth
	 * exchange. First call with no tokens: a request token is fetched and an
	 * OAuthRedirectException sends the user to authorize. Next call: the request token is
	 * exchanged for an access token. Later calls: the header is signed straight away.
	 */
	public String getOAuthResourceInternal( String URL, String method, boolean isRetry )
	throws Exception {
		// A new HttpClient and connection manager are built for each call.
		OAuthClient client = new OAuthClient( new HttpClient4(new SingleClient(getHttpClient())));

		OAuthConsumer consumer = findConsumer( URL);
		// With no friend whose OAuth domain covers the URL, the caller gets a 403 with a
		// plain-text message instead of an OAuth attempt.
		if( consumer == null || consumer.consumerKey == null ) {
			String message = MessageFormat.format(Messages.getString("OAuth.NoMatchingFriend"), URL);
			
			LOGGER.warn(message);

			// HttpServletResponse.SC_FORBIDDEN == 403
			throw new WebApplicationException(Response.status( Response.Status.FORBIDDEN )
					.entity(message)
					.type( "text/plain")
					.build());
		}

		/*
		 * The accessor with its tokens is kept in the session.
		 */

		String accessorSessionKey = consumer.consumerKey + "oAuthAccessor";

		// The session key is per consumer, so one user session can hold a separate accessor for
		// each friend; consumer key "abc" gives the key "abcoAuthAccessor".
		HttpSession session = request.getSession();
		session.getValueNames(); 

		OAuthAccessor accessor = (OAuthAccessor) request.getSession().getAttribute( accessorSessionKey);
		if( accessor == null || (accessor.accessToken == null && accessor.requestToken == null) ) {

			// The accessor goes into the session before the request token is fetched, so the call
			// after the user authorizes finds the same accessor holding that request token.
			accessor = new OAuthAccessor( consumer);
			request.getSession().setAttribute( accessorSessionKey, accessor);

			if( LOGGER.isDebugEnabled()) LOGGER.debug( "getRequestToken()");
			client.getRequestToken(accessor);

			if( LOGGER.isDebugEnabled()) LOGGER.debug( "Request Token : " + accessor.requestToken);

			String authorizationURL = accessor.consumer.serviceProvider.userAuthorizationURL;
			// Throwing ends this call; the caller must send the user to the authorization URL, and
			// the next call then takes the access-token branch because requestToken is now set.
			throw new OAuthRedirectException( authorizationURL, accessor);
		}

		// A request token without an access token means the user was already redirected to
		// authorize it.
		if( accessor.accessToken == null ) {
			try {
				client.getAccessToken(accessor, "POST", null);
				// Clearing the request token after the exchange leaves only the access token, so
				// later calls skip straight to signing.
				accessor.requestToken = null;
				if( LOGGER.isDebugEnabled()) LOGGER.debug("Access Token obtained");
			} catch (OAuthProblemException ope) {
				if (isTokenProblem(ope)) {
					LOGGER.error(Messages.getString("OslcClientManager.OAuthProblemExchangingRequestToken"), ope);

					// try again
					accessor.requestToken = null;
					// With both tokens cleared, the recursive call treats the accessor as empty,
					// fetches a new request token and redirects the user again; if this call was
					// already a retry, a 403 is thrown instead.
					accessor.tokenSecret = null;

					if (isRetry) {
						//just give up
						throw new WebApplicationException(ope, Response.Status.FORBIDDEN);
					}

					return getOAuthResourceInternal(URL, method, true);
				}
				// OAuth problems that are not token problems propagate unchanged.
				throw ope;
			}
		}

		// The message is signed with the consumer secret and access token; the realm goes into the
		// header value.
		OAuthMessage message = accessor.newRequestMessage( method, URL, null);
		String realm = "Jazz"; 
		return message.getAuthorizationHeader( realm);
	}

	/**
	 * The Jazz problem name is compared case-insensitively and the other four exactly; any other
	 * problem is treated as not a token problem.
	 */
	private boolean isTokenProblem(OAuthProblemException ope) {
		final String JAZZ_INVALID_EXPIRED_TOKEN_OAUTH_PROBLEM = "invalid_expired_token"; //$NON-NLS-1$

		return ope.getProblem().equalsIgnoreCase(JAZZ_INVALID_EXPIRED_TOKEN_OAUTH_PROBLEM) ||
				ope.getProblem().equals("token_expired") ||
				ope.getProblem().equals("token_rejected") ||
				ope.getProblem().equals("token_used") ||
				ope.getProblem().equals("additional_authorization_required");
	}

	private boolean matchesOAuthDomain(String uri, String oAuthDomain) {
		if (oAuthDomain != null) {
			final String[] splitDomains = oAuthDomain.split(", ?"); //$NON-NLS-1$
			for (String next : splitDomains) {
				if (uri.startsWith(next)) {
					return true;
				}
			}
		}

		return false;
	}

	private boolean matchesWebHost(URI rootServicesURI, String resourceUri) {
		final String rootServicesPath = rootServicesURI.getRawPath();
		final String contextRoot = rootServicesURI.toString().replaceFirst(rootServicesPath, ""); //$NON-NLS-1$

		return resourceUri.startsWith(contextRoot);
	}

	/**
	 * The OAuthServiceProvider arguments are the request-token, authorization and access-token
	 * URLs from the root services document, in the order its constructor takes them; the friend
	 * supplies key and secret.
	 */
	private OAuthConsumer createConsumer(Friend friend, RootServices rootServices) {
		OAuthServiceProvider provider = new OAuthServiceProvider(
				rootServices.getOAuthRequestTokenURL().toString(),
				rootServices.getOAuthAuthorizationURL().toString(),
				rootServices.getOAuthAccessTokenURL().toString()
		);

		return new OAuthConsumer(
				"",
				friend.getConsumerKey(),
				friend.getConsumerSecret(),
				provider
		);
	}

	/**
	 * Two passes: cached friends are checked first with no network call, then uncached friends on
	 * the same host have their root services fetched and cached. A failure for one friend is
	 * logged and the search goes on; null means no friend's OAuth domain covers the URI.
	 */
	public RootServices findRootServices(String resourceURI) throws Exception {
		final ArrayList<Friend> notCached = new ArrayList<Friend>();

		final List<FriendManager> friends = DatastoreFactory.getInstance().getAllFriends();
		for (Iterator<FriendManager> friendIterator = friends.iterator(); friendIterator.hasNext();) {
			// Each datastore entry is cast to Friend, so an entry of another FriendManager type
			// ends the method with a ClassCastException.
			final Friend friend = (Friend) friendIterator.next();
			RootServices rootServices = rootServicesCache.get(friend.getRootServices());
			if (rootServices == null) {
				notCached.add(friend);
			} else {
				final String oAuthDomain = rootServices.getOAuthDomain();
				if (matchesOAuthDomain(resourceURI, oAuthDomain)) {
					return rootServices;
				}
			}
		}

		for (Friend friend : notCached) {
			try {
				final URI rootServicesURI = friend.getRootServices();
				//Short-circuit - if the host is not a match, don't bother the server
				if (!matchesWebHost(rootServicesURI, resourceURI))
					continue;

				final JTSClientManager manager = new JTSClientManager(rootServicesURI.toString());
				final RootServices rootServices = manager.getRootServices(rootServicesURI.toString());
				if (rootServices == null)
					continue;

				// The document is cached before the domain check, so later lookups for other
				// resources on this friend skip the fetch even when this one does not match.
				rootServicesCache.put(rootServicesURI, rootServices);
				final String oAuthDomain = rootServices.getOAuthDomain();
				if (matchesOAuthDomain(resourceURI, oAuthDomain)) {
					return rootServices;
				}
			} catch (Exception e) {
				LOGGER.warn(MessageFormat.format(Messages.getString("OslcClientManager.CouldNotConnectToFriend"), friend.getTitle()), e); //$NON-NLS-1$
				LOGGER.error("oAuthDomain does not match");
			}
		}

		LOGGER.warn("oAuthDomain does not match");
		return null;
	}

	/**
	 * Same two-pass search as findRootServices, but it returns a consumer built from the matching
	 * friend, skips the host short-circuit, and lets any exception end the whole search, which is
	 * logged before null is returned.
	 */
	public OAuthConsumer findConsumer(String resourceURI) {
		try {

			final ArrayList<Friend> notCached = new ArrayList<Friend>();

			final List<FriendManager> friends = DatastoreFactory.getInstance().getAllFriends();
			for (Iterator<FriendManager> friendIterator = friends.iterator(); friendIterator.hasNext();) {
				final Friend friend = (Friend) friendIterator.next();
				RootServices rootServices = rootServicesCache.get(friend.getRootServices());
				if (rootServices == null) {
					notCached.add(friend);
				} else {
					final String oAuthDomain = rootServices.getOAuthDomain();
					if (matchesOAuthDomain(resourceURI, oAuthDomain)) {
						return createConsumer(friend, rootServices);
					}
				}
			}

			for (Friend friend : notCached) {
				final URI rootServicesURI = friend.getRootServices();

				final JTSClientManager manager = new JTSClientManager(rootServicesURI.toString());
				final RootServices rootServices = manager.getRootServices(rootServicesURI.toString());
				if (rootServices != null) {
					rootServicesCache.put(rootServicesURI, rootServices);
					final String oAuthDomain = rootServices.getOAuthDomain();
					if (matchesOAuthDomain(resourceURI, oAuthDomain)) {
						return createConsumer(friend, rootServices);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			LOGGER.error(e.getStackTrace());
		}

		LOGGER.warn(Messages.getString("OslcClientManager.CouldNotFindConsumer")); //$NON-NLS-1$

		return null;
	}
	
	
	/**
	 * Example: "tracksRequirement" selects the RM getter, which reads rmServiceProviders from the
	 * root services; the providers of the project area are then searched for the rm# domain. Null
	 * comes back for an unmapped link type or a missing catalog.
	 */
	public Service getService(String helpersLinkType, JTSClientManager jtsClient, String rootServicesUrl, URI projectAreaUri) throws Exception {
		final ServiceProviderGetter spGetter = linkTypeServiceProviderGetter.get(helpersLinkType);
		if (spGetter == null)
			return null;
		
		final String catalogUri = spGetter.getServiceProviderCatalogUri(jtsClient, rootServicesUrl);
		if (catalogUri == null)
			return null;
		
		List<ServiceProvider> providers = getServiceProviderDocs(new URI(catalogUri), projectAreaUri);
		return getDomainService(providers, spGetter.getDomain());
	}
	
	/**
	 * helpersLinkType must be one of the mapped types, since its getter is used without a null
	 * check. Found dialogs are written as createDialog and selectDialog; the result is true when
	 * at least one was added.
	 */
	public boolean getProviderDialogs(JSONObject result, String helpersLinkType, Service service) throws Exception {
		final ServiceProviderGetter spGetter = linkTypeServiceProviderGetter.get(helpersLinkType);
		String usageOrLabel = linkTypeToUsageOrLabel.get(helpersLinkType);

		Dialog dialog = spGetter.findDialogByUsageOrLabel(service.getCreationDialogs(), usageOrLabel);
		boolean atLeastOneDialog = false;
		if (dialog != null) {
			atLeastOneDialog = true;
			addDialog(result, "createDialog", dialog);
		}

		dialog = spGetter.findDialogByUsageOrLabel(service.getSelectionDialogs(), usageOrLabel);
		if (dialog != null) {
			atLeastOneDialog = true;
			addDialog(result, "selectDialog", dialog);
		}

		return atLeastOneDialog;
	}

	/**
	 * One strategy per OSLC domain: where its catalog sits in root services, its domain URI, and
	 * how a dialog is chosen.
	 */
	private static interface ServiceProviderGetter {
		public String getServiceProviderCatalogUri(JTSClientManager jtsClient, String rootServicesUrl) throws Exception;

		public String getDomain();

		public Dialog findDialogByUsageOrLabel(Dialog[] dialogs, String usageOrLabel);
	}

	private static class GetCCMServiceProvider implements ServiceProviderGetter {
		@Override
		public String getServiceProviderCatalogUri(JTSClientManager jtsClient, String rootServicesUrl)
				throws Exception {
			return jtsClient.getServiceProviderCatalogUri(rootServicesUrl, "http://open-services.net/xmlns/cm/1.0/", "cmServiceProviders");
		}

		@Override
		public String getDomain() {
			return "http://open-services.net/ns/cm#";
		}

		/**
		 * An exact usage match returns at once; otherwise the last dialog listing core#default is
		 * kept. Since every CCM link type is mapped to core#default itself, the first dialog
		 * listing that usage is returned directly.
		 */
		@Override
		public Dialog findDialogByUsageOrLabel(Dialog[] dialogs, String usage) {
			Dialog defaultDialog = null;
			for (Dialog d : dialogs) {
				for (URI nextUsage : d.getUsages()) {
					if (nextUsage.toString().equals(usage))
						return d;

					if (nextUsage.toString().equals("http://open-services.net/ns/core#default"))
						defaultDialog = d;
				}
			}

			return defaultDialog;
		}
	}

	private static class GetQMServiceProvider implements ServiceProviderGetter {
		@Override
		public String getServiceProviderCatalogUri(JTSClientManager jtsClient, String rootServicesUrl)
				throws Exception {
			return jtsClient.getServiceProviderCatalogUri(rootServicesUrl, "http://open-services.net/xmlns/qm/1.0/", "qmServiceProviders");
		}

		@Override
		public String getDomain() {
			return "http://open-services.net/ns/qm#";
		}

		/**
		 * QM dialogs are chosen by exact label such as "Test Case", the first match winning, and
		 * null when none has it.
		 */
		@Override
		public Dialog findDialogByUsageOrLabel(Dialog[] dialogs, String label) {
			for (Dialog d : dialogs) {
				if (d.getLabel().equals(label))
					return d;
			}

			return null;
		}
	}

	private static class GetRMServiceProvider implements ServiceProviderGetter {
		@Override
		public String getServiceProviderCatalogUri(JTSClientManager jtsClient, String rootServicesUrl)
				throws Exception {
			return jtsClient.getServiceProviderCatalogUri(rootServicesUrl, "http://open-services.net/xmlns/rm/1.0/", "rmServiceProviders");
		}

		@Override
		public String getDomain() {
			return "http://open-services.net/ns/rm#";
		}

		@Override
		public Dialog findDialogByUsageOrLabel(Dialog[] dialogs, String usage) {
			for (Dialog d : dialogs) {
				for (URI nextRT : d.getResourceTypes()) {
					if (nextRT.toString().equals(usage))
						return d;
				}
			}

			return null;
		}
	}

	/**
	 * Filled only in the static block and only read afterwards in the shown code.
	 */
	private static final Map<String, String> linkTypeToUsageOrLabel;
	private static final Map<String, ServiceProviderGetter> linkTypeServiceProviderGetter;

	/**
	 * The getters keep no state, so one instance serves many link types. They must stay declared
	 * above the static block: static initializers run in text order, so moving them below would
	 * register null getters.
	 */
	private static ServiceProviderGetter ccmGetter = new GetCCMServiceProvider();
	private static ServiceProviderGetter qmGetter = new GetQMServiceProvider();
	private static ServiceProviderGetter rmGetter = new GetRMServiceProvider();

	/**
	 * Registering the same link type again replaces both of its earlier entries.
	 */
	private static void assignMappings(String helpersLinkType, String usage, ServiceProviderGetter getter) {
		linkTypeToUsageOrLabel.put(helpersLinkType, usage);
		linkTypeServiceProviderGetter.put(helpersLinkType, getter);
	}

	/**
	 * Stores dialogUri, hintWidth and hintHeight under entry, replacing any earlier value for that
	 * key in result.
	 */
	private static void addDialog(JSONObject result, String entry, Dialog dialog) throws JSONException {
		final JSONObject info = new JSONObject();
		info.put("dialogUri", dialog.getDialog().toString());
		info.put("hintWidth", dialog.getHintWidth());
		info.put("hintHeight", dialog.getHintHeight());

		result.put(entry, info);
	}

	static {
		// Fifteen link types are registered, each with the usage or label passed to its getter's
		// dialog search.
		linkTypeToUsageOrLabel = new HashMap<String, String>();
		linkTypeServiceProviderGetter = new HashMap<String, ServiceProviderGetter>();

		//CCM - involvements
		assignMappings("affectedByDefect", "http://open-services.net/ns/core#default", ccmGetter);
		assignMappings("affectsPlanItem", "http://open-services.net/ns/core#default", ccmGetter);

		//RM - involvements
		assignMappings("affectsRequirement", "http://open-services.net/ns/rm#Requirement", rmGetter);
		assignMappings("implementsRequirement", "http://open-services.net/ns/rm#Requirement", rmGetter);
		// relatedChangeRequest is served by the CCM getter and its cm# domain.
		assignMappings("relatedChangeRequest", "http://open-services.net/ns/core#default", ccmGetter);

		//QM - general
		assignMappings("testedByTestCase", "Test Case", qmGetter);

		//QM - involvements
		assignMappings("affectsTestResult", "Test Case Result", qmGetter);
		assignMappings("blocksTestExecutionRecord", "Test Execution Record", qmGetter);
		assignMappings("relatedTestCase", "Test Case", qmGetter);
		assignMappings("relatedTestExecutionRecord", "Test Execution Record", qmGetter);
		assignMappings("relatedTestPlan", "Test Plan", qmGetter);
		assignMappings("relatedTestScript", "Test Script", qmGetter);

		//CCM - time sheet
		assignMappings("trackedWorkItem", "http://open-services.net/ns/core#default", ccmGetter);

		//RM - traceability
		assignMappings("tracksRequirement", "http://open-services.net/ns/rm#Requirement", rmGetter);

		//CCM - task tracker
		assignMappings("tracksWorkItem", "http://open-services.net/ns/core#default", ccmGetter);
	}
}
