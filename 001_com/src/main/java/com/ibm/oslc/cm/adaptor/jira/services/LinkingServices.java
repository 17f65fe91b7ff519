/*
 * Exposes JAX-RS POST endpoints, all open to anonymous callers. Two of them add or remove a
 * reverse link on a remote OSLC resource so that it points back at an issue. The others fetch
 * display titles for a list of OSLC resource URLs and fetch compact-preview data for one URL. The
 * back-link endpoints turn the caller's link type into the inverse property URI through a static
 * table, and describe the issue as a ChangeRequest whose about URI is built from getBaseUrl(). The
 * read endpoints fetch XML through JTSClientManager, parse it with a namespace-aware DOM parser
 * that has external entities and external DTD loading turned off, and answer with JSON. Each
 * endpoint turns an OAuthRedirectException into a 403 whose X-OAuth-Authorization header carries
 * the URL from getAuthorizationUrl.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.oauth.JTSClientManager;
import com.ibm.oslc.cm.adaptor.jira.oauth.OAuthRedirectException;
import com.ibm.oslc.cm.adaptor.jira.oauth.OslcClientManager;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.eclipse.lyo.data.ChangeRequest;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@AnonymousAllowed 
@PerRequest 
@Path("LinkingServices") 
public class LinkingServices extends ServiceBase 
{		
	/**
	 * Immutable holder for one provider property URI, the predicate written on the remote
	 * resource.
	 */
	private static class LinkInfo {
		private final String linkUrl;
		
		public LinkInfo(String linkUrl) {
			this.linkUrl = linkUrl;
		}
		
		public String linkUrl() {return linkUrl;}	
	}
	
	private static Logger LOGGER = Logger.getLogger(LinkingServices.class);
	
	/**
	 * Keys are the link types that clients send; values are the relation to write on the other
	 * side. For example, "affectsPlanItem" maps to cm#affectedByDefect, so the plan item gets an
	 * affectedByDefect link back. Several QM keys share qm#relatedChangeRequest. The map is filled
	 * once in the static block and only read afterwards.
	 */
	private final static Map<String, LinkInfo> linkTypeToProviderLinkType;
	static {
		linkTypeToProviderLinkType = new HashMap<String, LinkInfo>();
		
		// The CM pairs are mirror images: affectedByDefect maps to affectsPlanItem and
		// affectsPlanItem maps to affectedByDefect, and the same holds for trackedWorkItem and
		// tracksWorkItem.
		linkTypeToProviderLinkType.put("affectedByDefect", new LinkInfo("http://open-services.net/ns/cm#affectsPlanItem"));
		linkTypeToProviderLinkType.put("affectsPlanItem", new LinkInfo("http://open-services.net/ns/cm#affectedByDefect"));
		linkTypeToProviderLinkType.put("affectsRequirement", new LinkInfo("http://open-services.net/ns/rm#affectedBy"));
		linkTypeToProviderLinkType.put("affectsTestResult", new LinkInfo("http://open-services.net/ns/qm#affectedByChangeRequest"));
		
		// link type to QM link type
		linkTypeToProviderLinkType.put("blocksTestExecutionRecord", new LinkInfo("http://open-services.net/ns/qm#blockedByChangeRequest"));
		
		// link type to RM link type
		linkTypeToProviderLinkType.put("implementsRequirement", new LinkInfo("http://open-services.net/ns/rm#implementedBy"));
		
		// relatedChangeRequest is symmetric, so it maps to the same relation.
		linkTypeToProviderLinkType.put("relatedChangeRequest", new LinkInfo("http://open-services.net/ns/cm#relatedChangeRequest"));			
		linkTypeToProviderLinkType.put("relatedTestCase", new LinkInfo("http://open-services.net/ns/qm#relatedChangeRequest"));
		linkTypeToProviderLinkType.put("relatedTestExecutionRecord", new LinkInfo("http://open-services.net/ns/qm#relatedChangeRequest"));
		linkTypeToProviderLinkType.put("relatedTestPlan", new LinkInfo("http://open-services.net/ns/qm#relatedChangeRequest"));
		linkTypeToProviderLinkType.put("relatedTestScript", new LinkInfo("http://open-services.net/ns/qm#relatedChangeRequest"));				
		linkTypeToProviderLinkType.put("testedByTestCase", new LinkInfo("http://open-services.net/ns/qm#testsChangeRequest"));
		
		linkTypeToProviderLinkType.put("trackedWorkItem", new LinkInfo("http://open-services.net/ns/cm#tracksWorkItem"));
		linkTypeToProviderLinkType.put("tracksRequirement", new LinkInfo("http://open-services.net/ns/rm#trackedBy"));	
		linkTypeToProviderLinkType.put("tracksWorkItem", new LinkInfo("http://open-services.net/ns/cm#trackedWorkItem"));
		
	}
    /**
     * Name of the response header that carries the authorization URL on a 403, so the client can
     * send the user to authorize and then retry.
     */
    private static final String X_OAUTH_AUTHORIZATION = "X-OAuth-Authorization";

	/**
	 * Answers 400 when uri is null or empty or any other parameter is null, and 200 with no body
	 * once createBacklink returns. An OAuth redirect gives a 403, and any other exception is
	 * logged and rethrown wrapped in a plain Exception.
	 */
	@POST
	@Path("/addBackLink")
	@AnonymousAllowed 	
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces("application/json")
	public Response addBackLink(@FormParam("uri") final String uri, 
								@FormParam("jKey") final String jKey, 
								@FormParam("jTitle") final String jTitle, 
								@FormParam("linkType") final String linkType) throws Exception
	{
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("addBackLink()");
		try
		{
			// validate parameters
			if(uri == null || uri.length() == 0 || jKey == null || jTitle == null || linkType == null)
				return Response.status(Status.BAD_REQUEST).build(); 
			
			// create the URI for this service request for backlink reference
			String jURI = getBaseUrl() + "changerequests" + "/" + jKey;
			// create OSLC Change Request object describing this issue
			ChangeRequest cr = new ChangeRequest();
			// No slash is added between the base and "changerequests", so with jKey "PRJ-7" the
			// about URI is the base URL immediately followed by "changerequests/PRJ-7".
			cr.setAbout(jURI);
			cr.setTitle(jTitle);
			cr.setIdentifier(jKey);
			
			// The manager is built from the incoming request so that the remote call uses this
			// caller's OAuth context.
			OslcClientManager ocm = new OslcClientManager(httpRequest);
			// look up the provider link type
			LinkInfo linkInfo = linkTypeToProviderLinkType.get(linkType);
			// Writes the mapped inverse property on the remote resource at uri, pointing at cr.
			ocm.createBacklink(uri, linkInfo.linkUrl(), cr);
			
			return Response.ok().build();
		}
        catch (final OAuthRedirectException e) {
            return Response.status(Status.FORBIDDEN).header(X_OAUTH_AUTHORIZATION, getAuthorizationUrl(httpRequest, e)).build();
        }
		catch (Exception e)
		{
			LOGGER.error(e.getMessage());
			LOGGER.error(e.getStackTrace());
			// Wrapping hands the failure to the JAX-RS runtime instead of answering with a status
			// code here.
			throw new Exception(e);
		}
	}
	
	/**
	 * Mirrors addBackLink, with two differences: only null parameters give 400, and any failure
	 * inside the try block other than an OAuth redirect is logged and answered with 204 No Content
	 * instead of an error.
	 */
	@POST
	@Path("/removeBackLink")
	@AnonymousAllowed 	
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces("application/json")
	public Response removeBackLink(@FormParam("uri") final String uri, 
								@FormParam("jKey") final String jKey, 
								@FormParam("jTitle") final String jTitle, 
								@FormParam("linkType") final String linkType) throws Exception
	{
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("removeBackLink()");
		
		// validate parameters
		if(uri == null || jKey == null || jTitle == null || linkType == null)
			return Response.status(Status.BAD_REQUEST).build(); 
		
		
		// create the URI for this service request for backlink reference
		String jURI = getBaseUrl() + "changerequests" + "/" + jKey;
		// create OSLC Change Request object describing this issue
		ChangeRequest cr = new ChangeRequest();
		cr.setAbout(jURI);
		cr.setTitle(jTitle);
		cr.setIdentifier(jKey);
		
		// Built outside the try block, so an exception from this constructor propagates to the
		// caller rather than becoming a 204.
		OslcClientManager ocm = new OslcClientManager(httpRequest);
		try
		{
		// look up the provider link type
		LinkInfo linkInfo = linkTypeToProviderLinkType.get(linkType);
		ocm.removeBacklink(uri, linkInfo.linkUrl(), cr);
		return Response.ok().build();
		}
		catch (final OAuthRedirectException e) {
            return Response.status(Status.FORBIDDEN).header(X_OAUTH_AUTHORIZATION, getAuthorizationUrl(httpRequest, e)).build();
        }
		// if resource get exception return NoContent
		catch(Exception e)
		{
			LOGGER.error(e.getMessage());
			LOGGER.error(e.getStackTrace());
			// The client sees 204 both when the removal fails and when the lookup fails.
			return Response.noContent().build();
		}
	}
		// generic get titles call to any oslc resource - returns JSON result
	@POST 
	@AnonymousAllowed
	@Path("/getTitles")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getTitles( final @FormParam("oslcLinksUrls") List<String> oslcLinks)
			throws RioServiceException, IOException, URISyntaxException, ParserConfigurationException
	{
		// Returns a JSON array with one {title, url} object per link that resolves. A {"warning":
		// true} object is appended when at least one link threw WebApplicationException.
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("getResourceTitles()");
			
		// Set to false when any link throws WebApplicationException; checked after the loop to
		// append the warning entry.
		Boolean friendWithAllApps = true;
		Iterator<String> links = oslcLinks.iterator();
    	// One factory and one DocumentBuilder serve every link in the loop.
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		// do not resolve external entities or DTDs from remote responses
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = factory.newDocumentBuilder();
		JSONArray response = new JSONArray();
		
		// Per link: a JSON or SAX error is logged and the link is skipped, and a
		// WebApplicationException skips the link and sets the warning flag. An OAuth redirect ends
		// the whole call with 403, and any other exception ends it with 500, discarding the titles
		// gathered so far.
		while(links.hasNext())
		{
			String link = links.next();
			String title = "";
			
			// create client manager
			try
			{
				// A new client is built from each link's own URL.
				JTSClientManager jtsCliMgr = new JTSClientManager(link);
				jtsCliMgr.setRequest(httpRequest);
				
			// Appends OSLC query parameters that declare the dcterms and oslc prefixes and ask
			// only for title, identifier and shortId. The "?" or "&" comes from addParamIndicator,
			// and the URL-encoded prefixes keep the angle brackets legal in the query.
			String url = link + addParamIndicator(link) + "oslc.prefix=dcterms=" + URLEncoder.encode("<http://purl.org/dc/terms/>", "UTF-8") + 			
		 	      	"&oslc.prefix=oslc=" + URLEncoder.encode("<http://open-services.net/ns/core#>", "UTF-8") +
		 	      	"&oslc.properties=dcterms:title,dcterms:identifier,oslc:shortId";
			
			Map<String, Object> resourceMap = jtsCliMgr.httpGetOAuthResource(url, httpRequest);
				
			// The remote body is read from the "responseMessage" entry as a String.
			String responseXML = (String)resourceMap.get("responseMessage");
			
			
			Document docXML = docBuilder.parse(new InputSource( new StringReader(responseXML)));
			NodeList node  = docXML.getElementsByTagNameNS("http://purl.org/dc/terms/", "title");
			// When there is no dcterms:title the title stays "", and the link is still listed with
			// an empty title.
			if( node.getLength() > 0 )
			{
				
				title = node.item(0).getTextContent();
				node = docXML.getElementsByTagNameNS("http://open-services.net/ns/core#", "shortId");
				// Only the first match is used. With shortId "12" and title "Fix crash", the
				// result is "12: Fix crash".
				if( node.getLength() > 0 ) // prefer oslc:shortId
				{
					title = node.item(0).getTextContent() + ": " + title;
				}
				else{ // fall back to a numeric dcterms:identifier
					node = docXML.getElementsByTagNameNS("http://purl.org/dc/terms/", "identifier");
				
					// An identifier is prefixed only if it parses as an int. For example, "42"
					// gives "42: Fix crash", while "PRJ-42" leaves the title alone.
					if( node.getLength() > 0 && isID(node.item(0).getTextContent()) )
					{
						title = node.item(0).getTextContent() + ": " + title;
					}
				}
			}
			JSONObject o = new JSONObject();
			o.put("title", title);
			// The url field is the link exactly as given, not the query URL built above.
			o.put("url", link);
			response.add(o);
			} catch (JSONException e)
			{
				LOGGER.error(e.getMessage());
				LOGGER.error(e.getStackTrace());
			}
			catch (SAXException e)
			{
				LOGGER.error(e.getMessage());
				LOGGER.error(e.getStackTrace());
			}
			catch (final OAuthRedirectException e) {
	            return Response.status(Status.FORBIDDEN).header(X_OAUTH_AUTHORIZATION, getAuthorizationUrl(httpRequest, e)).build();
	        }
			catch(final WebApplicationException e)
			{
				// This link gets no entry, and the loop moves on.
				friendWithAllApps = false;
			}
			catch (Exception e) {
				LOGGER.error(e.getMessage());
				LOGGER.error(e.getStackTrace());
				return Response.status(500).entity(e.getMessage()).build();
			}
			
		}
		

		try
		{
			
			if(!friendWithAllApps)
			{	
				JSONObject warning = new JSONObject();
			
				warning.put("warning", true);
				
				response.add(warning);
			}
			// The array is serialized to a JSON string for the body.
			return Response.ok(response.write()).build();
		
			}
			catch (JSONException e) {
				return Response.status(500).entity(e.getMessage()).build();
			}
		}
		
		/**
		 * Chooses the separator for appending a query parameter. A URL without "?" gets "?", so
		 * "/cr/5" becomes "/cr/5?...". A URL that already has a query gets "&".
		 */
		private String addParamIndicator(String url)
		{
			if( url.indexOf("?") == -1 )
			{
				return "?";
			}
			return "&";
		}
		
		/**
		 * True only when Integer.parseInt accepts the text, such as "42" or "-3". Null, "", "4.2"
		 * and "3000000000" (beyond int range) all throw NumberFormatException and give false.
		 */
		private boolean isID(String s)
		{
		  try {
		   Integer.parseInt(s);
		  } catch(NumberFormatException e) {
		   return false;
		  }
		  // only got here if we didn't return false
		  return true;
		}
		
		@POST 
		@AnonymousAllowed
		@Path("/getHoverInfo")
		@Produces(MediaType.APPLICATION_JSON)
		public Response getHoverInfo( final @FormParam("oslcLinkUrl") String oslcLinkUrl)
				throws RioServiceException, IOException, URISyntaxException, ParserConfigurationException
		{
			// Fetches the compact representation of one resource and returns a JSON object with
			// smallUrl, smallWidth and smallHeight, plus largeUrl, largeWidth and largeHeight,
			// each set present only when that preview appears. Parse and JSON errors give 500 with
			// the message as the body.
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("getHoverInfo()");
				
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setValidating(true);
			// do not resolve external entities or DTDs from remote responses
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			JSONArray response = new JSONArray();				
				JTSClientManager jtsCliMgr;
				try {
					jtsCliMgr = new JTSClientManager(oslcLinkUrl);
					jtsCliMgr.setRequest(httpRequest);
					
					List<Header> headers = new ArrayList<Header>();
					// These headers ask the server for the OSLC 2.0 compact XML, which carries the
					// preview descriptions.
					headers.add(new BasicHeader("Accept", "application/x-oslc-compact+xml"));
					headers.add(new BasicHeader("OSLC-Core-Version", "2.0"));
					Map<String, Object> resourceMap = jtsCliMgr.httpGetOAuthResource(oslcLinkUrl, httpRequest, headers);
						
					String responseXML = (String)resourceMap.get("responseMessage");
					
					Document docXML = docBuilder.parse(new InputSource( new StringReader(responseXML)));
					JSONObject result = new JSONObject();
					
					NodeList previewNode = docXML.getElementsByTagNameNS("http://open-services.net/ns/core#", "smallPreview");
					// Read only when exactly one smallPreview exists; zero or several leave the
					// small keys out. The URL is the rdf:resource attribute of oslc:document, and
					// the sizes are the text of hintWidth and hintHeight.
					if( previewNode != null && previewNode.getLength() == 1 )
					{
						Element preview = (Element)previewNode.item(0);
						Element previewUrl = (Element)preview.getElementsByTagNameNS("http://open-services.net/ns/core#", "document").item(0);
						Element width = (Element)preview.getElementsByTagNameNS("http://open-services.net/ns/core#", "hintWidth").item(0);
						Element height = (Element)preview.getElementsByTagNameNS("http://open-services.net/ns/core#", "hintHeight").item(0);
						
						result.put("smallUrl", previewUrl.getAttributeNS("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "resource"));
						result.put("smallWidth", width.getTextContent());
						result.put("smallHeight", height.getTextContent());
					}
					
					previewNode = docXML.getElementsByTagNameNS("http://open-services.net/ns/core#", "largePreview");
					if( previewNode != null && previewNode.getLength() == 1 )
					{
						Element preview = (Element)previewNode.item(0);
						Element previewUrl = (Element)preview.getElementsByTagNameNS("http://open-services.net/ns/core#", "document").item(0);
						Element width = (Element)preview.getElementsByTagNameNS("http://open-services.net/ns/core#", "hintWidth").item(0);
						Element height = (Element)preview.getElementsByTagNameNS("http://open-services.net/ns/core#", "hintHeight").item(0);

						result.put("largeUrl", previewUrl.getAttributeNS("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "resource"));
						result.put("largeWidth", width.getTextContent());
						result.put("largeHeight", height.getTextContent());						
					}
					
					// When neither preview is found, the body is the empty object "{}".
					return Response.ok(result.write()).build();
					
				} catch (JSONException e) {
					LOGGER.error(e.getMessage());
					LOGGER.error(e.getStackTrace());
					return Response.status(500).entity(e.getMessage()).build();
				} catch (SAXException e) {
					LOGGER.error(e.getMessage());
					LOGGER.error(e.getStackTrace());
					return Response.status(500).entity(e.getMessage()).build();
				} catch (final OAuthRedirectException e) {
		            // As in the other endpoints, the client gets a 403 with the authorization URL
		            // so it can authorize and retry.
		            return Response.status(Status.FORBIDDEN).header(X_OAUTH_AUTHORIZATION, getAuthorizationUrl(httpRequest, e)).build();
		        } catch (Exception e) {
					LOGGER.error(e.getMessage());
					LOGGER.error(e.getStackTrace());
					return Response.status(500).entity(e.getMessage()).build();
				}
					
				
		}		
}
