/*
 * Serves an OpenSocial gadget definition as XML, plus the files and HTML the gadget loads.
 * getGadget builds a Module in a fixed order: module prefs carrying the title, the required
 * features, the OAuth endpoints and an icon link; then a hidden title preference followed by
 * whatever the subclass adds in addUserPrefs; then a content reference to the "content" subpath,
 * which getContent answers with the subclass's getHtmlContent. Image, script and JSP requests are
 * resolved by getFilePath under "widgets/" plus resourceFolder, which the subclass constructor
 * sets once. Each of those file handlers prints any exception and answers with a 500 response.
 */
package com.ibm.oslc.cm.adaptor.jira.widgets;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.opensocial.Content;
import com.ibm.oslc.cm.adaptor.jira.data.opensocial.Link;
import com.ibm.oslc.cm.adaptor.jira.data.opensocial.Module;
import com.ibm.oslc.cm.adaptor.jira.data.opensocial.ModulePrefs;
import com.ibm.oslc.cm.adaptor.jira.data.opensocial.OAuthModulePrefs;
import com.ibm.oslc.cm.adaptor.jira.data.opensocial.OAuthService;
import com.ibm.oslc.cm.adaptor.jira.data.opensocial.OAuthServiceURL;
import com.ibm.oslc.cm.adaptor.jira.data.opensocial.Require;
import com.ibm.oslc.cm.adaptor.jira.data.opensocial.UserPref;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.ibm.oslc.cm.adaptor.jira.services.ServiceBase;
import com.ibm.oslc.cm.adaptor.jira.view.ViewModelBase;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.ServerException;
import java.util.List;

import javax.servlet.ServletException;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.JAXBException;

import org.apache.velocity.exception.VelocityException;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

public abstract class BaseGadgetService extends ServiceBase {
	
    /**
     * Subfolder under "widgets/" that getFilePath uses for every GIF, PNG, JS and JSP request; set
     * only by the constructor.
     */
    protected String resourceFolder;
	
    /**
     * Used twice in getGadget: as the module title and as the default value of the hidden
     * baseTitleValue preference.
     */
    protected abstract String getTitle();

    /**
     * Relative path appended to getBaseUrl() with UriBuilder.path, which puts a single slash
     * between the base and this path.
     */
    protected abstract String getIconPath();

    /**
     * Its result is returned unchanged as the text/html body of getContent.
     */
    protected abstract String getHtmlContent() throws RioServiceException, URISyntaxException, VelocityException;

    protected abstract String getGadgetJspPath();
    
    /**
     * Called after baseTitleValue is added, so the subclass preferences come after it in the list.
     */
    protected abstract void addUserPrefs(List<UserPref> userPrefs);

    public BaseGadgetService(String folder) {
        this.resourceFolder = folder;
    }
    
    @GET
    @Produces("text/xml")
    public Response getGadget() throws ServerException, JAXBException, IOException, IllegalArgumentException,
            URISyntaxException, RioServiceException, RioServerException {
        Module gadget = new Module();

        ModulePrefs modulePrefs = new ModulePrefs();
        gadget.setModulePrefs(modulePrefs);

        String widgetTitle = getTitle();
        modulePrefs.setTitle(widgetTitle);

        // Hidden, optional preference whose default is the gadget title. Because it is added
        // before addUserPrefs runs, it is always the first preference.
        UserPref baseTitleValue = new UserPref();
        baseTitleValue.setName("baseTitleValue");
        baseTitleValue.setDisplayName("baseTitleValue");
        baseTitleValue.setRequired("false");
        baseTitleValue.setDatatype("hidden");
        // Preferences are appended to the list returned by gadget.getUserPrefs(). addUserPrefs
        // below receives the list from the same getter.
        List<UserPref> userPrefs = gadget.getUserPrefs();        
        baseTitleValue.setDefaultValue(widgetTitle);
        userPrefs.add(baseTitleValue);

        // Adds the feature list and the OAuth service block. This happens after the title is set
        // and before the icon link is added.
        setRequiredModulePrefs(modulePrefs);

        // The icon URL is the base URL plus the subclass path. For example, a base ending in
        // "/rest/oslc" with "theme/icon.gif" gives ".../rest/oslc/theme/icon.gif".
        UriBuilder iconUriBuilder = UriBuilder.fromUri(getBaseUrl());
        iconUriBuilder.path(getIconPath());
        Link icon = new Link();
        icon.setRel("icon");
        icon.setHref(iconUriBuilder.build().toString());
        modulePrefs.getLinks().add(icon);

        addUserPrefs(gadget.getUserPrefs());
        
        Content content = new Content();
        // The content href is this request's URI plus "/content", which routes back to getContent
        // on the same resource. It is offered for both the home and canvas views.
        content.setHref(uriInfo.getRequestUriBuilder().path("content").build().toString());
        content.setView("home,canvas");
        gadget.setContent(content);
        // Marshalling is left to the inherited handleGETXML, called with an XML UTF-8 media type.
        return handleGETXML("application/xml;charset=UTF-8", gadget);
    }

    @GET
    @AnonymousAllowed
    @Produces("text/html")
    @Path("content")
    public Response getContent() throws ServletException, IOException, URISyntaxException, ServerException, VelocityException {
    	// Anonymous access is allowed here, so getHtmlContent runs for requests without a
    	// logged-in user.
    	String html = getHtmlContent();
    	return Response.ok(html, "text/html").build();
    }

    /**
     * Copies the admin flag for the current request's user from JIRAManager. The services and web
     * base URLs are both set to the same getBaseUrl() value.
     */
    protected void initViewModelBase(ViewModelBase model) throws URISyntaxException, ServerException, RioServiceException {
        JIRAManager manager = JIRAManager.getInstance(httpRequest);
        
        model.setAdmin(manager.isAdmin());
        model.setServicesBaseUrl(getBaseUrl());
        model.setWebBaseUrl(getBaseUrl());
    }

    /**
     * Returns the full request URI as a string, including any query part.
     */
    public String getRequestUrl() throws URISyntaxException {
        URI request = uriInfo.getRequestUri();
        return request.toString();
    }
    
    /**
     * Returns only the host part of the base URL, without scheme or port. It throws
     * URISyntaxException if the base URL cannot be parsed.
     */
    @Override
    public String getPublicHostName() throws URISyntaxException, RioServiceException {
        URI servicesURL = new URI(getBaseUrl());
        return servicesURL.getHost();
    }
    
    /**
     * OAuth endpoint URLs are built from the application base URI, not the request URI, under
     * "oauth/". The request_token and access_token URLs use POST, and the authorize URL has no
     * method set.
     */
    protected OAuthModulePrefs getOAuthModulePrefs() {
        OAuthModulePrefs oAuth = new OAuthModulePrefs();
        OAuthService service = new OAuthService();
        oAuth.setService(service);

        URI requestTokenURL = uriInfo.getBaseUriBuilder().path("oauth").path("request_token").build();
        URI accessTokenURL = uriInfo.getBaseUriBuilder().path("oauth").path("access_token").build();
        URI authorizeURL = uriInfo.getBaseUriBuilder().path("oauth").path("authorize").build();

        OAuthServiceURL requestToken = new OAuthServiceURL();
        requestToken.setUrl(requestTokenURL.toString());
        requestToken.setMethod("POST");
        service.setRequest(requestToken);

        OAuthServiceURL authorization = new OAuthServiceURL();
        authorization.setUrl(authorizeURL.toString());
        service.setAuthorization(authorization);

        OAuthServiceURL accessToken = new OAuthServiceURL();
        accessToken.setUrl(accessTokenURL.toString());
        accessToken.setMethod("POST");
        service.setAccess(accessToken);
        return oAuth;
    }
    
    /**
     * Each call also builds a new OAuthModulePrefs, so calling it twice on the same prefs appends
     * the feature list twice and replaces the OAuth block.
     */
    protected void setRequiredModulePrefs(ModulePrefs modulePrefs) {
        modulePrefs.getRequires().add(new Require("locked-domain"));
        modulePrefs.getRequires().add(new Require("dynamic-height"));
        modulePrefs.getRequires().add(new Require("oauthpopup"));
        modulePrefs.getRequires().add(new Require("settitle"));        
        modulePrefs.getRequires().add(new Require("setprefs"));
        modulePrefs.getRequires().add(new Require("views"));

        OAuthModulePrefs oAuth = getOAuthModulePrefs();
        modulePrefs.setoAuth(oAuth);
    }
    
    /**
     * Adds two hidden, optional preferences, "domain" then "project", with no default values.
     * Their display names come from the localized messages.
     */
    protected void addDomainAndProjectUserPref(List<UserPref> userPrefs) {
        UserPref domain = new UserPref();
        domain.setName("domain");
        domain.setDisplayName(Messages.getString("OpenSocial.Catalog.Gadget.UserPrefs.DomainName"));
        domain.setRequired("false");
        domain.setDatatype("hidden");
        userPrefs.add(domain);

        UserPref project = new UserPref();
        project.setName("project");
        project.setDisplayName(Messages.getString("OpenSocial.Catalog.Gadget.UserPrefs.ProjectName"));
        project.setRequired("false");
        project.setDatatype("hidden");
        userPrefs.add(project);		
    }
    
    /**
     * Adds a required preference with default "10". Unlike the others it sets no datatype.
     */
    protected void addMaxResultsUserPref(List<UserPref> userPrefs) {
        UserPref maxResults = new UserPref();
        maxResults.setName("maxResults");
        maxResults.setDisplayName(Messages.getString("BaseGadgetService.MaximumResultRecords"));
        maxResults.setRequired("true");
        maxResults.setDefaultValue("10");
        userPrefs.add(maxResults);        
    }
    
    /**
     * The path template captures the name without its extension. For example, "logo.gif" with
     * resourceFolder "myFilters" reads "widgets/myFilters/logo.gif". Any exception while opening
     * the file is printed and turned into a 500 response.
     */
    @GET
    @AnonymousAllowed
    @Produces("image/gif")
    @Path("{imagename}.gif")
    public Response getGIF(@PathParam("imagename") String imageName) throws RioServiceException, IOException
    {
        try {
            InputStream is = resourceAsStream(getFilePath(imageName, "gif"));
            return Response.ok(is, "image/gif").build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return Response.serverError().build();
    }
    
    @GET
    @AnonymousAllowed
    @Produces("image/png")
    @Path("{imagename}.png")
    public Response getPNG(@PathParam("imagename") String imageName) throws RioServiceException, IOException
    {
    	try {
			InputStream is = resourceAsStream(getFilePath(imageName, "png"));
			return Response.ok(is, "image/png").build();
    	} catch (Exception e) {
            e.printStackTrace();
        }

    	return Response.serverError().build();
    }

    /**
     * The script is read fully into a string and sent as application/javascript.
     */
    @GET
    @AnonymousAllowed
    @Path("{scriptname}.js")
    @Produces({"application/javascript", "text/javascript"})
    public Response getScripts(@PathParam("scriptname") String scriptname) throws RioServiceException, IOException
    {
    	try {
    		String html = resourceAsString(getFilePath(scriptname, "js"));
    		return Response.ok(html, "application/javascript").build();
    	} catch (Exception e) {
            e.printStackTrace();
        }

    	return Response.serverError().build();
    }

    /**
     * The named file's contents are read as a string and returned as the UTF-8 HTML body.
     */
    @GET
    @AnonymousAllowed
    @Path("{pagename}.jsp")
    @Produces("text/html; charset=utf-8")
    public Response getJSP(@PathParam("pagename") String pagename) throws RioServiceException, IOException
    {
    	try {
    		String html = resourceAsString(getFilePath(pagename, "jsp"));
    		return Response.ok(html, "text/html; charset=utf-8").build();
    	} catch (Exception e) {
            e.printStackTrace();
        }
    	
    	return Response.serverError().build();
    }
    
    /**
     * Example: file "widget" with extension "jsp" and resourceFolder "myFilters" gives
     * "widgets/myFilters/widget.jsp".
     */
    protected String getFilePath(String file, String extension) {
        return "widgets/" + resourceFolder + '/' + file + '.' + extension;
    }
}
