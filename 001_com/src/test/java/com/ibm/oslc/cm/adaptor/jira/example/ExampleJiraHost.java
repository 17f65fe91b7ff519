/*
 * Hosts the plug-in on a Jetty server bound to the loopback address, wired as its descriptor
 * declares. The constructor resets the component registry, parses atlassian-plugin.xml, registers
 * servlet filters by location with LoginFilter after the before-login ones, mounts one Jersey
 * servlet per REST module, starts the server, and only then records the bound port in the base
 * URL. The TRS component, the links field type and its searcher are built last. addUser and
 * addProject seed users and permissions, and stop tears down the TRS component before the server.
 */
package com.ibm.oslc.cm.adaptor.jira.example;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.MediaType;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.crowd.exception.FailedAuthenticationException;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.event.user.UserEvent;
import com.atlassian.jira.event.user.UserEventType;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.web.ExecutingHttpRequest;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.OSLCLinksCustomFieldType;
import com.ibm.oslc.cm.adaptor.jira.OSLCLinksSearcher;
import com.ibm.oslc.cm.adaptor.jira.TrsSearch;
import com.sun.jersey.api.container.filter.UriConnegFilter;
import com.sun.jersey.api.model.AbstractMethod;
import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerRequestFilter;
import com.sun.jersey.spi.container.ContainerResponseFilter;
import com.sun.jersey.spi.container.ResourceFilter;
import com.sun.jersey.spi.container.ResourceFilterFactory;
import com.sun.jersey.spi.container.servlet.ServletContainer;

/**
 * An example host doing the Jira server's part and no more: it reads the plug-in's
 * atlassian-plugin.xml and, over the in-memory Jira stand-in, starts its REST module (Jersey 1)
 * under /jira/rest/&lt;path&gt;/&lt;version&gt;, its servlet filters in Jira's order, its component
 * and its custom field, on 127.0.0.1. Users log in with HTTP Basic or a session, as with Jira.
 * Run: mvn -pl 001_com exec:java -Dexec.classpathScope=test
 *      -Dexec.mainClass=com.ibm.oslc.cm.adaptor.jira.example.ExampleJiraHost
 */
public class ExampleJiraHost {
	/**
	 * Session attribute under which LoginFilter keeps the logged-in user, so later requests in the
	 * same session skip the credential checks.
	 */
	private static final String SESSION_USER = "seraph_defaultauthenticator_user";

	private final Server server;
	private final int port;
	private TrsSearch trsSearch;
	private OSLCLinksCustomFieldType linksFieldType;
	private OSLCLinksSearcher linksSearcher;

	public ExampleJiraHost(int port) throws Exception {
		ComponentManager.reset();
		Document plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(ExampleJiraHost.class.getResourceAsStream("/atlassian-plugin.xml"));
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/jira");

		// servlet filters in Jira's order: after-encoding, before-login, login, the rest
		for (String location : new String[] { "after-encoding", "before-login" }) {
			for (Element f : elements(plugin, "servlet-filter")) {
				if (location.equals(f.getAttribute("location"))) {
					// Each filter class is loaded by name and built with its public no-argument
					// constructor; any failure here ends the constructor with an exception.
					Filter filter = (Filter) Class.forName(f.getAttribute("class")).getConstructor().newInstance();
					for (Element p : children(f, "url-pattern")) {
						// One holder is added per URL pattern, each for plain requests only, so
						// forwards and includes skip the filter.
						context.addFilter(new FilterHolder(filter), p.getTextContent().trim(), EnumSet.of(DispatcherType.REQUEST));
					}
				}
			}
			if (location.equals("before-login")) {
				// LoginFilter is mapped to every path and added once, right after the before-login
				// filters.
				context.addFilter(new FilterHolder(new LoginFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
			}
		}

		// REST modules
		for (Element rest : elements(plugin, "rest")) {
			List<String> packages = new ArrayList<String>();
			for (Element p : children(rest, "package")) packages.add(p.getTextContent().trim());
			ServletHolder jersey = new ServletHolder(new ServletContainer());
			// All package elements of a module form one semicolon-separated list that Jersey scans
			// for resources.
			jersey.setInitParameter("com.sun.jersey.config.property.packages", String.join(";", packages));
			// Both filters are named by class, so Jersey creates them itself through their
			// no-argument constructors.
			jersey.setInitParameter("com.sun.jersey.spi.container.ResourceFilters", AnonymousAccessFilterFactory.class.getName());
			jersey.setInitParameter("com.sun.jersey.spi.container.ContainerRequestFilters", ExtensionFilter.class.getName());
			context.addServlet(jersey, "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version") + "/*");
		}
		server.setHandler(context);
		server.start();
		// The port is read after start: a port of 0 asks for any free port, and only the started
		// connector knows which one it got.
		this.port = connector.getLocalPort();
		// The base URL needs that bound port, which is why it is set only after the server has
		// started.
		ComponentManager.getInstance().getApplicationProperties().setString("jira.baseurl", "http://127.0.0.1:" + this.port + "/jira");

		// components and the custom field type with its searcher
		ComponentManager cm = ComponentManager.getInstance();
		for (Element c : elements(plugin, "component")) {
			// The TRS component is built only when the descriptor declares it. Otherwise the field
			// stays null, getTrsSearch returns null and stop skips it.
			if (c.getAttribute("class").equals(TrsSearch.class.getName())) {
				trsSearch = new TrsSearch(cm.getEventPublisher());
				// afterPropertiesSet is called by hand right after construction, as a Spring
				// container would call it.
				trsSearch.afterPropertiesSet();
			}
		}
		// The field type and its searcher are built whatever the descriptor declares.
		linksFieldType = new OSLCLinksCustomFieldType(cm.getCustomFieldValuePersister(), new GenericConfigManager());
		linksSearcher = new OSLCLinksSearcher(new FieldVisibilityManager(), new JqlOperandResolver(), new CustomFieldInputHelper());
	}

	public int getPort() { return port; }
	public String getRestBase() { return "http://127.0.0.1:" + port + "/jira/rest/oslc/1.0/"; }
	public TrsSearch getTrsSearch() { return trsSearch; }
	public OSLCLinksCustomFieldType getLinksFieldType() { return linksFieldType; }
	public OSLCLinksSearcher getLinksSearcher() { return linksSearcher; }

	public void stop() throws Exception {
		// The TRS component is destroyed before the server stops.
		if (trsSearch != null) trsSearch.destroy();
		server.stop();
	}

	// ------------------------------------------------------------ the host's admin

	/** Adds a user, as Jira's user admin does (publishing the user-created event). */
	public User addUser(String name, String password, boolean admin) {
		ComponentManager cm = ComponentManager.getInstance();
		// The e-mail is the name at a fixed domain, and the display name is the name in upper
		// case, so tester shows as TESTER.
		User user = cm.getUserUtil().createUserNoNotification(name, password, name + "@example.com", name.toUpperCase());
		// Admin rights are granted globally, with no project, and only when admin is true.
		if (admin) cm.getPermissionManager().addPermission(Permissions.ADMINISTER, null, name);
		// Publishing the creation event lets listeners on the event publisher, such as change
		// tracking, record the new user.
		cm.getEventPublisher().publish(new UserEvent(user, UserEventType.USER_CREATED));
		return user;
	}

	/** Adds a project whose issues the given users may browse, create and edit. */
	public Project addProject(String key, String name, String... members) {
		ComponentManager cm = ComponentManager.getInstance();
		// The description is the name followed by " project"; the remaining arguments are passed
		// as null.
		Project p = cm.getProjectManager().createProject(name, key, name + " project", null, null, null);
		for (String m : members) {
			// Each member gets browse, create and edit on this project only; no other permission
			// is granted here.
			for (int perm : new int[] { Permissions.BROWSE, Permissions.CREATE_ISSUE, Permissions.EDIT_ISSUE }) {
				cm.getPermissionManager().addPermission(perm, p, m);
			}
		}
		return p;
	}

	// ------------------------------------------------------------ Jira's login (Seraph) and REST access

	/** Logs users in from the session or HTTP Basic, and sets the request the thread serves. */
	public static class LoginFilter implements Filter {
		public void init(FilterConfig config) {
		}

		public void destroy() {
		}

		/**
		 * Looks for a user in three places, in this order: the session, the os_username form
		 * parameters, then an HTTP Basic header. A later source is tried only while no user has
		 * been found.
		 */
		public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
			HttpServletRequest request = (HttpServletRequest) req;
			ComponentManager cm = ComponentManager.getInstance();
			// The request is bound to the thread before any check so that code further down the
			// chain can read it; the finally block unbinds it.
			ExecutingHttpRequest.set(request, (HttpServletResponse) res);
			try {
				User user = null;
				HttpSession session = request.getSession(false);
				if (session != null) user = (User) session.getAttribute(SESSION_USER);
				// Seraph reads the login form's parameters (which parses a form body before the REST servlet)
				String formUser = request.getParameter("os_username");
				if (user == null && formUser != null) {
					try {
						user = cm.getCrowdService().authenticate(formUser, request.getParameter("os_password"));
						// A successful form login stores the user in a new or existing session, so
						// the next request needs no credentials.
						request.getSession(true).setAttribute(SESSION_USER, user);
					} catch (FailedAuthenticationException e) {
						((HttpServletResponse) res).sendError(HttpServletResponse.SC_UNAUTHORIZED);
						return;
					}
				}
				String auth = request.getHeader("Authorization");
				// A session or form user wins over a Basic header, which is then not checked at
				// all.
				if (user == null && auth != null && auth.startsWith("Basic ")) {
					// The split keeps at most two parts, so a password may contain colons: "u:p:q"
					// gives name u and password p:q. A value with no colon gives an empty
					// password.
					String[] nameAndPassword = new String(Base64.getDecoder().decode(auth.substring(6)), "UTF-8").split(":", 2);
					try {
						user = cm.getCrowdService().authenticate(nameAndPassword[0], nameAndPassword.length > 1 ? nameAndPassword[1] : "");
						request.getSession(true).setAttribute(SESSION_USER, user);
						// Only a Basic login publishes the login event; form and session logins do
						// not.
						cm.getEventPublisher().publish(new UserEvent(user, UserEventType.USER_LOGIN));
					} catch (FailedAuthenticationException e) {
						((HttpServletResponse) res).sendError(HttpServletResponse.SC_UNAUTHORIZED);
						return;
					}
				}
				// A null user leaves the request anonymous, and the REST layer decides whether
				// that is allowed.
				cm.getJiraAuthenticationContext().setLoggedInUser(user);
				chain.doFilter(req, res);
			} finally {
				// Reset in finally so that a pooled thread does not carry this user into its next
				// request.
				cm.getJiraAuthenticationContext().setLoggedInUser(null);
				ExecutingHttpRequest.clear();
			}
		}
	}

	/** Atlassian REST: a resource without @AnonymousAllowed needs a logged-in user. */
	public static class AnonymousAccessFilterFactory implements ResourceFilterFactory {
		public List<ResourceFilter> create(final AbstractMethod am) {
			if (am.isAnnotationPresent(AnonymousAllowed.class) || am.getResource().isAnnotationPresent(AnonymousAllowed.class)) {
				return null;
			}
			return Collections.<ResourceFilter>singletonList(new ResourceFilter() {
				public ContainerRequestFilter getRequestFilter() {
					return new ContainerRequestFilter() {
						public ContainerRequest filter(ContainerRequest request) {
							// The request passes when LoginFilter set a user or when the current
							// request carries the oslc_oauth_userid attribute; otherwise it ends
							// with 401.
							if (ComponentManager.getInstance().getJiraAuthenticationContext().getLoggedInUser() == null
									&& ExecutingHttpRequest.get() != null && ExecutingHttpRequest.get().getAttribute("oslc_oauth_userid") == null) {
								throw new javax.ws.rs.WebApplicationException(HttpServletResponse.SC_UNAUTHORIZED);
							}
							return request;
						}
					};
				}

				public ContainerResponseFilter getResponseFilter() {
					// Responses are not filtered.
					return null;
				}
			});
		}
	}

	/** Atlassian REST: an extension on the last path segment (e.g. smallPreview.html) asks for its media type. */
	public static class ExtensionFilter extends UriConnegFilter {
		/**
		 * Maps each file extension to the media type it asks for; htm and html both map to HTML.
		 */
		private static final Map<String, MediaType> TYPES = new HashMap<String, MediaType>();
		static {
			TYPES.put("txt", MediaType.TEXT_PLAIN_TYPE);
			TYPES.put("htm", MediaType.TEXT_HTML_TYPE);
			TYPES.put("html", MediaType.TEXT_HTML_TYPE);
			TYPES.put("json", MediaType.APPLICATION_JSON_TYPE);
			TYPES.put("xml", MediaType.APPLICATION_XML_TYPE);
			TYPES.put("atom", MediaType.APPLICATION_ATOM_XML_TYPE);
		}

		public ExtensionFilter() {
			super(TYPES);
		}
	}

	/**
	 * Collects every element of that name anywhere in the document, in document order.
	 */
	private static List<Element> elements(Document d, String name) {
		List<Element> ret = new ArrayList<Element>();
		NodeList nodes = d.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) ret.add((Element) nodes.item(i));
		return ret;
	}

	/**
	 * getElementsByTagName searches all descendants, so this returns matches at any depth below e,
	 * not only its direct children.
	 */
	private static List<Element> children(Element e, String name) {
		List<Element> ret = new ArrayList<Element>();
		NodeList nodes = e.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) ret.add((Element) nodes.item(i));
		return ret;
	}

	public static void main(String[] args) throws Exception {
		// The first argument, if given, is the port; otherwise 8090.
		ExampleJiraHost host = new ExampleJiraHost(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		host.addUser("admin", "admin", true);
		host.addProject("DEMO", "Demo", "admin");
		System.out.println("OSLC root services: " + host.getRestBase() + "rootservices (user admin/admin)");
		// Joining the current thread blocks forever, which keeps the server running until the
		// process is stopped.
		Thread.currentThread().join();
	}
}
