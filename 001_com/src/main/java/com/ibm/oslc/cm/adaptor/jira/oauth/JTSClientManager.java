/*
 * Discovers and calls services on a Jazz-style server. It reads a root services RDF document,
 * either into a RootServices object with its OAuth and discovery URLs or as a single property
 * value. It walks a service provider catalog and loads the ServiceProvider documents whose URIs
 * contain a given project area. It can also register an OAuth consumer by posting a freshly
 * generated secret. Every HTTP call returns a map keyed by RESPONSE_CODE and RESPONSE_MESSAGE, and
 * each parser checks that the status is 200 before reading the body. The OAuth-signed calls pass
 * the servlet request last stored by setRequest, which is null until setRequest is called.
 */
package com.ibm.oslc.cm.adaptor.jira.oauth;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;

import java.io.IOException;
import java.io.StringReader;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.rmi.RemoteException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import net.oauth.OAuthConsumer;

import org.apache.commons.httpclient.HttpClient;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.provider.jena.JenaModelHelper;

public class JTSClientManager extends RTCHttpClient {

	public JTSClientManager(String protocol, String host, int port)
			throws SocketTimeoutException, ProtocolException, IOException,
			Exception {
		super(protocol, host, port);
	}

	public JTSClientManager(String uri) throws SocketTimeoutException,
			ProtocolException, IOException, Exception {
		super(uri);
	}

	/**
	 * Posts a JSON registration to the consumer registry and builds the consumer from the
	 * server-assigned "key" plus the locally generated secret. The secret never comes back from
	 * the server, so the returned object is where the caller gets it.
	 */
	public OAuthConsumer registerConsumer(String consumerRegistryURI, String name) 
			throws JSONException, KeyManagementException, NoSuchAlgorithmException, SocketTimeoutException, ProtocolException, IOException {
	
		JSONObject params = new JSONObject();
		// A random UUID string serves as the shared secret, so each call registers a distinct
		// consumer even when the name repeats.
		String secret = UUID.randomUUID().toString();
		params.put("name", name);				
		params.put("secret", secret);
		params.put("secretType", "string");
		
		// does it have to be trusted?
		params.put("trusted", Boolean.TRUE);
		
		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("Content-Type", "application/json"));
		
		Map<String, Object> httpResponse = httpPost(consumerRegistryURI.toString(), params.toString(), headers);
		
		// process the response
		if ((Integer)httpResponse.get(RESPONSE_CODE) != 200)  {
			Object responseObj = httpResponse.get("errorMessage");
			String responseMessage = (responseObj == null ? "" : responseObj.toString());			
			
			throw new IllegalStateException(responseMessage + " Can't register Consumer");
		}
		
		String responseMessage = httpResponse.get(RESPONSE_MESSAGE).toString();			
		JSONObject jsonResponse = new JSONObject(responseMessage);
		// getString throws JSONException when the body has no "key" member, so a 200 response
		// without a key still fails.
		String key = jsonResponse.getString("key");
				
		// In the net.oauth constructor the first and last arguments are the callback URL and the
		// service provider, both left unset here.
		return new OAuthConsumer(null, key, secret, null);
	}	
	
	
	/**
	 * Signs the GET with the request stored by setRequest and sends the default Accept and
	 * OSLC-Core-Version headers.
	 */
	public Map<String, Object> getOAuthResource(String oauthResource) throws Exception {
		return httpGetOAuthResource(oauthResource, m_request);
	}	
	/**
	 * Signs the PUT with the stored request. The caller's headers are copied after the default
	 * OSLC headers and before the Authorization header.
	 */
	public Map<String, Object> putOAuthResource(String oauthResource, HttpEntity entity, List<Header> addlHeaders)
			throws Exception {
		return httpPutOAuthResource(oauthResource, m_request, entity, addlHeaders);
	}

	/**
	 * Fetches the catalog with OAuth and splits the comma-joined provider URIs built by
	 * getServiceProviderFromCatalog. It then fetches and parses only the URIs that contain
	 * projectArea as a plain substring. A catalog answer other than 200 yields an empty list. A
	 * provider fetch that is not 200 throws out of getServiceProviderHelp and ends the whole loop.
	 */
	public List<ServiceProvider> getServiceProviderDocs(URI catalogUri,String projectArea) throws Exception {
		String catalogUrl = catalogUri.toString();
		Map<String, Object> response = httpGetOAuthResource(catalogUrl,m_request);
		String serviceProviderURIList = getServiceProviderFromCatalog(catalogUrl, m_request,response);
		List<ServiceProvider> result = new ArrayList<ServiceProvider>();
		if(serviceProviderURIList != null) {
			String[] serviceProvderUris = serviceProviderURIList.split(",");
			for (String uri : serviceProvderUris) { 
				// Because the match is on substrings, an area id that is a prefix of another id
				// also selects that other area's provider.
				if(uri.contains(projectArea)) {			
					response = httpGetOAuthResource(uri,m_request);
					ServiceProvider sp = getServiceProviderHelp(uri,response);
					// A provider document that parses to no ServiceProvider is skipped rather than
					// added as null.
					if(sp != null) result.add(sp);
				}
			}
		}
		return result;
	}
	
	/**
	 * Parses the catalog body as XML with dom4j. It returns the "about" attribute of each
	 * ServiceProvider element nested in a serviceProvider element, joined by commas. It returns
	 * null when the status is not 200 and an empty string when no provider entry is found.
	 */
	private String getServiceProviderFromCatalog(String CatalogUri, HttpServletRequest request, Map<String, Object> response)
			throws Exception {
		
		String serviceProvidersList = "";
		int statusCode = (Integer) response.get(RESPONSE_CODE);
		
		String result = null;
		
		if(200 == statusCode) {
			Model model = ModelFactory.createDefaultModel();
		    String responseMessage = response.get(RESPONSE_MESSAGE).toString();
		    SAXReader reader = new SAXReader();
		    // do not resolve external entities or DTDs from the remote document
		    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    Document dom;
	        try
	        {
		      dom = reader.read(new StringReader( responseMessage) );
	        } catch(DocumentException e)
	        {
	            e.printStackTrace();
	            // A body that is not well-formed XML is printed and rethrown as RemoteException
	            // with the parser's message and cause.
	            throw new RemoteException(e.getMessage(), e);
	        }		    
	        dom.normalize();
	        Element rootElem = dom.getRootElement();
	        // The catalog is expected as a direct child of the document root, the way an RDF/XML
	        // root element wraps it.
	        rootElem = rootElem.element("ServiceProviderCatalog");
	        List<Element> entries = rootElem.elements("serviceProvider");
	        String servicesURL = null;
	        for (Element entry : entries) {
	        	Element serviceProvider = entry.element("ServiceProvider");
	        	// serviceProvider entries without a nested ServiceProvider element add nothing to
	        	// the list.
	        	if(serviceProvider != null) {
	        		servicesURL = serviceProvider.attributeValue("about");	        			
	        		// The first URI is written without a leading comma, so providers A and B yield
	        		// "A,B".
	        		if(serviceProvidersList.length() == 0) {
	        			serviceProvidersList = serviceProvidersList.concat(servicesURL);
	        		} else {
	        			serviceProvidersList = serviceProvidersList.concat(","+servicesURL);
	        		}
	        	}
	        }
	        return serviceProvidersList; 
		}
		return null;
	}		
		
	/**
	 * Root services are fetched with httpGetResource rather than the OAuth-signed path, then
	 * parsed by getRootServicesHelp.
	 */
	public RootServices getRootServices(String rootServicesURI) throws Exception {
		Map<String, Object> response = httpGetResource(rootServicesURI.toString());
		return getRootServicesHelp(rootServicesURI, response);
	}
	
	public String getServiceProviderCatalogUri(String rootServicesURI,String namespace,String property) throws Exception {
		Map<String, Object> response = httpGetResource(rootServicesURI.toString());
		return getServiceProviderCatalogUri(rootServicesURI, response,namespace,property);		
	}
	/**
	 * Plain GET with only the caller's headers, so no OAuth header is added.
	 */
	public Map<String, Object> getFriendsResponse(String rootServicesURI, List<Header> headers) throws Exception {
		return httpGet(rootServicesURI.toString(), headers);
	}

	public void setRequest(HttpServletRequest request) {
		m_request = request;
	}
	protected String getServiceProviderCatalogUri(String rootServicesURI, Map<String, Object> response,String namespace,String property)
			throws Exception {
		
		int statusCode = (Integer) response.get(RESPONSE_CODE);		
		
		try {
			if(200 == statusCode) {
				Model model = ModelFactory.createDefaultModel();
				String responseMessage = response.get(RESPONSE_MESSAGE).toString();
		    
				StringReader reader =new StringReader( responseMessage);    
				// rootServicesURI is the base URI, so relative references in the document resolve
				// against it.
				model.read( reader, rootServicesURI);
				   
				// explicitly add the RootServices type for jazz URIs that don't declare their types
				Resource rootServicesResource = model.getResource( rootServicesURI);
				rootServicesResource.addProperty( RDF.type, model.createResource( "http://jazz.net/xmlns/prod/jazz/jfs/1.0/RootServices"));
				Object[] rootServicesResults = JenaModelHelper.fromJenaModel( model, RootServices.class);
				String serviceProviderCatalogUri = getRootServicesProperty( model, namespace, property);
				if(serviceProviderCatalogUri == null)
					return null;
				return serviceProviderCatalogUri;
			}
		} catch(Exception e) {
			return null; // returning null to indicate failure
		}
		return null;		
	}
	
	/**
	 * Parses a 200 root services response into a RootServices object and fills in its OAuth and
	 * discovery URLs. A non-200 status throws an Exception whose message is the whole response
	 * map. Every failure leaves as a plain Exception carrying only the original message.
	 */
	protected RootServices getRootServicesHelp(String rootServicesURI, Map<String, Object> response)
			throws Exception {
		
		int statusCode = (Integer) response.get(RESPONSE_CODE);		
		
		try {
			if(200 != statusCode) {
				throw new Exception(response.toString());
			}
			Model model = ModelFactory.createDefaultModel();
			String responseMessage = response.get(RESPONSE_MESSAGE).toString();
	    
			StringReader reader =new StringReader( responseMessage);    
			model.read( reader, rootServicesURI);
			   
			// explicitly add the RootServices type for jazz URIs that don't declare their types
			Resource rootServicesResource = model.getResource( rootServicesURI);
			rootServicesResource.addProperty( RDF.type, model.createResource( "http://jazz.net/xmlns/prod/jazz/jfs/1.0/RootServices"));
			Object[] rootServicesResults = JenaModelHelper.fromJenaModel( model, RootServices.class);
			// fromJenaModel finds nothing when the typed resource does not map to RootServices,
			// and the method then returns null instead of throwing.
			if(rootServicesResults.length <= 0)
				return null;
			RootServices rootServices = (RootServices)rootServicesResults[0];
			// The consumer key URL is the one required property. When it is absent the lookup
			// returns null, URI.create throws NullPointerException, and the catch below turns that
			// into an Exception.
			URI consumerKeyUrl = URI.create(getRootServicesProperty( model, "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", "oauthRequestConsumerKeyUrl"));
			rootServices.setOAuthRequestConsumerKeyURL(consumerKeyUrl);
			String adminUI = getRootServicesProperty( model, "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", "adminWebUI");
			// The remaining properties are optional: each is set only when present, and otherwise
			// that field of RootServices keeps its default.
			if ( adminUI != null) {
				URI adminWebUI = URI.create( adminUI);
				rootServices.setAdminWebUI( adminWebUI);
			}
			String viewletUri = getRootServicesProperty( model, "http://jazz.net/xmlns/prod/jazz/discovery/1.0/", "viewletWebUIRoot");
			if(viewletUri != null) {
				URI viewletWebUI = URI.create(viewletUri);
				rootServices.setViewletWebUIRoot(viewletWebUI);
			}
			String oauthApproval = getRootServicesProperty( model, "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", "oauthApprovalModuleUrl");
			if(oauthApproval != null) {
				URI oauthApprovalModelUrl = URI.create(oauthApproval);
				rootServices.setOAuthApprovalModelURL(oauthApprovalModelUrl);
			}
			String friends_uri = getRootServicesProperty( model, "http://jazz.net/xmlns/prod/jazz/discovery/1.0/", "friends");
			
			if(friends_uri != null) {
				URI friendsUrl = URI.create(friends_uri);
				rootServices.setFriends(friendsUrl);					
			}
			String oauthDomain = getRootServicesProperty( model, "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", "oauthDomain");
			
			if(oauthDomain != null ) {
				rootServices.setOAuthDomain(oauthDomain);
			}
			String oauthRequestToken = getRootServicesProperty( model, "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", "oauthRequestTokenUrl");
			if(oauthRequestToken != null ) {
				URI oauthRequestTokenUrl = URI.create(oauthRequestToken);
				rootServices.setOAuthRequestTokenURL(oauthRequestTokenUrl);
			}
			String oauthUserAuthorization = getRootServicesProperty( model, "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", "oauthUserAuthorizationUrl");
			if(oauthUserAuthorization != null ) {
				URI oauthUserAuthorizationUrl = URI.create(oauthUserAuthorization);
				rootServices.setOAuthAuthorizationURL(oauthUserAuthorizationUrl);
			}							
			String oauthAccessToken = getRootServicesProperty( model, "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", "oauthAccessTokenUrl");
			if(oauthAccessToken != null ) {
				URI oauthAccessTokenUrl = URI.create(oauthAccessToken);
				rootServices.setOAuthAccessTokenURL(oauthAccessTokenUrl);
			}				
			
			return rootServices;						
		} catch(Exception e) {
			// Rethrowing keeps only the message, so callers cannot tell a parse error from a
			// non-200 status by the exception type.
			throw new Exception(e.getMessage());			
		}
	}
	/**
	 * Parses one provider document with the same 200 check and error wrapping as
	 * getRootServicesHelp. No rdf:type is added here, so the document itself must type the
	 * resource for fromJenaModel to map a ServiceProvider.
	 */
	protected ServiceProvider getServiceProviderHelp(String serviceProviderURI, Map<String, Object> response)
			throws Exception {
		
		int statusCode = (Integer) response.get(RESPONSE_CODE);		
		
		try {
			if(200 != statusCode) {
				throw new Exception(response.toString());
			}
			Model model = ModelFactory.createDefaultModel();
			String responseMessage = response.get(RESPONSE_MESSAGE).toString();
	    
			StringReader reader =new StringReader( responseMessage);    
			model.read( reader, serviceProviderURI);
			   
			Object[] results = JenaModelHelper.fromJenaModel( model, ServiceProvider.class);
			if(results.length <= 0)
				return null;
			return (ServiceProvider)results[0];
		} catch(Exception e) {
			throw new Exception(e.getMessage());			
		}
	}	
	/*
	 * Retrieve the specified property from the supplied RootServices model
	 */
    private String getRootServicesProperty( Model rdfModel, String namespace, String predicate) throws Exception
    {
    	// Looks up the predicate namespace+predicate on any subject, because a null subject acts
    	// as a wildcard in Jena's getProperty. When several statements match, whichever the
    	// iterator yields first is used. A resource object gives its URI, and a typed or tagged
    	// literal keeps its datatype or language suffix in the text.
    	String returnVal = null;
    	
       Property prop = 
          rdfModel.createProperty(namespace, predicate);
       
       Statement stmt = 
    		   rdfModel.getProperty( (Resource)null, prop);
       
       if(stmt != null && stmt.getObject() != null)
       {
    	   returnVal = stmt.getObject().toString();
       }
       
       // A missing property is not an error here: it is logged as a warning together with the
       // entire model's text, and null is returned for the caller to test.
       if (returnVal == null)
       {
       		String messageTemplate = Messages.getString("JTSClientManager.CouldNotFindResource");
      		LOGGER.warn( MessageFormat.format(messageTemplate, 
      					namespace + predicate, 
      					rdfModel.toString()));

       }
       
       return returnVal;
    }     
	private static Logger LOGGER = Logger.getLogger(JTSClientManager.class);
	protected HttpClient httpClient;
	/**
	 * Request used to sign OAuth calls; null until setRequest is called.
	 */
	private HttpServletRequest m_request;
}
