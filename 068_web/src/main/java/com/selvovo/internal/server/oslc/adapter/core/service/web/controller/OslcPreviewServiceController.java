/*
 * Serves the OSLC change-management endpoints as a Spring MVC controller: root services, the
 * service provider catalog, single providers, a task selection dialog with search, task
 * descriptors, HTML task previews and task and priority icons. Most handlers first match the
 * request's Accept header against the types they can render, then fetch data through the injected
 * oslcService. They rewrite task URLs so they point back at this controller's own /oslc/cm
 * endpoints, and fill a ModelAndView with XML-escaped strings. The preview handler also loads the
 * full task and its metadata from taskListService and formats each attribute by type into
 * two-column table rows. All absolute URLs derive from the configuration's base URL, so
 * setConfiguration must be called before any handler that builds a URL runs.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web.controller;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.math.DoubleMath;
import com.selvovo.htl.server.core.Attribute;
import com.selvovo.htl.server.core.AttributeMetadata;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Option;
import com.selvovo.htl.server.core.Person;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.TaskImage;
import com.selvovo.htl.server.core.TaskListService;
import com.selvovo.htl.server.core.TaskMetadata;
import com.selvovo.internal.server.oslc.adapter.core.service.web.OslcAdapterConfiguration;
import com.selvovo.internal.server.oslc.adapter.core.service.web.auth.DefaultAuthenticationProvider;
import com.selvovo.internal.server.oslc.adapter.core.service.web.domain.AttributeValueHolder;
import com.selvovo.internal.server.oslc.adapter.core.service.web.domain.SectionAttributeHolder;
import com.selvovo.internal.server.oslc.adapter.core.service.web.domain.TableRow;
import com.selvovo.internal.sync.core.proxystore.AttributeProxyAssociationParser;
import com.selvovo.server.oslc.adapter.core.domain.JsonSerializer;
import com.selvovo.server.oslc.adapter.core.domain.ServiceProvider;
import com.selvovo.server.oslc.adapter.core.domain.Task;
import com.selvovo.server.oslc.adapter.core.service.OslcPreviewService;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.UriUtils;

@Controller
@Qualifier("webservice")
public class OslcPreviewServiceController extends AbstractRestService implements OslcPreviewService {
	/**
	 * Shown in a preview in place of any attribute value that the proxy association parser
	 * recognises as a current proxy association for the task.
	 */
	@VisibleForTesting
	public static final String PROXY_ASSOCIATION_STRING = "[Proxy Association]";
	/**
	 * Absolute URLs are built from these segments: host + "/oslc" is the OSLC base, that base +
	 * "/cm" prefixes the change-management endpoints, and host + "/oslc-cm-static" is the asset
	 * root, which sits beside /oslc rather than under it.
	 */
	private static final String CONTEXT_PATH = "/oslc";
	private static final String CM_PREFIX = "/cm";
	private static final String CM_ASSET_PREFIX = "/oslc-cm-static";
	/**
	 * These media types are matched as plain substrings of the Accept header by
	 * setResponseContentType, not parsed as media ranges.
	 */
	private static final String CT_RDF_XML = "application/rdf+xml";
	private static final String CT_XML = "application/xml";
	private static final String CT_JSON_TEXT = "text/json";
	private static final String CT_JSON_APPLICATION = "application/json";
	private static final String CT_HTML = "text/html";
	private static final String CT_COMPACT_XML = "application/x-oslc-compact+xml";
	private static final String CT_OSLC_CM_CR_JSON = "application/x-oslc-cm-change-request+json";
	private static final String CT_ANY = "*/*";
	private static final String ACCEPT = "Accept";
	private OslcAdapterConfiguration configuration;

	/**
	 * Delegate that supplies providers, tasks and images; this controller implements the same
	 * interface and wraps each call, mostly to rewrite URLs.
	 */
	@Autowired
	@Qualifier("main")
	private OslcPreviewService oslcService;

	@Autowired
	@Qualifier("main")
	private TaskListService taskListService;

	/**
	 * Created once in the constructor and kept for the controller's lifetime; used only to spot
	 * proxy association values in generic attributes.
	 */
	private final AttributeProxyAssociationParser proxyAssociationParser;

	public OslcPreviewServiceController() {
		proxyAssociationParser = new AttributeProxyAssociationParser();

	}

	private String getHostString() {

		// The configured base URL is used verbatim as the prefix of every URL this controller
		// emits, so a trailing slash here would yield a double slash before "/oslc".
		return configuration.getBaseUrl();
	}

	private String getBaseUriString() {
		return getHostString() + CONTEXT_PATH;
	}

	private String getBaseCmUriString() {
		return getBaseUriString() + CM_PREFIX;
	}

	private String getBaseCmAssetUriString() {
		return getHostString() + CM_ASSET_PREFIX;
	}

	/** GET /oslc Return the root services ttl file */
	@RequestMapping(value = "/", method = RequestMethod.GET)
	public ModelAndView getRoot(HttpServletRequest request, HttpServletResponse response) {
		// The OSLC 2.0 header is set before negotiation, so it is sent even when the request ends
		// with 406.
		response.setHeader("OSLC-Core-Version", "2.0");
		final String[] types = { CT_RDF_XML, CT_XML };
		// When no type matches, setResponseContentType has already set status 406, and the handler
		// returns without a model.
		if (!setResponseContentType(request, response, types)) {
			return notAcceptable();
		}

		// Delegate to root services view
		ModelAndView mav = new ModelAndView();
		mav.addObject("baseUri", getBaseUriString());
		mav.setViewName("rootservices");
		return mav;
	}

	/** GET /oslc/rootservices Return the root services ttl file */
	@RequestMapping(value = "/rootservices", method = RequestMethod.GET)
	public ModelAndView getRootServices(HttpServletRequest request, HttpServletResponse response) {
		response.setHeader("OSLC-Core-Version", "2.0");
		final String[] types = { CT_RDF_XML, CT_XML };
		if (!setResponseContentType(request, response, types)) {
			return notAcceptable();
		}

		// No view name is set here, so choosing the view is left to the dispatcher's default
		// view-name resolution for this request.
		ModelAndView mav = new ModelAndView();
		mav.addObject("baseUri", getBaseUriString());
		return mav;

	}

	@RequestMapping(value = "/consumerkey", method = RequestMethod.POST)
	public ModelAndView consumerKey(HttpServletRequest request, HttpServletResponse response) {
		final String[] types = { CT_JSON_TEXT, CT_JSON_APPLICATION };
		if (!setResponseContentType(request, response, types)) {
			return notAcceptable();
		}

		ModelAndView mav = new ModelAndView();
		// Each POST gets a fresh key; nothing here stores it or checks it against earlier keys.
		mav.addObject("key", generateOAuthConsumerKey());
		return mav;

	}

	private String generateOAuthConsumerKey() {
		// A random UUID's 36-character text minus its four dashes leaves 32 hex characters.
		String uuid = UUID.randomUUID().toString();
		uuid = uuid.replace("-", "");
		return uuid;
	}

	/** GET /oslc/cm/service_provider_catalog Return catalog stmt */
	@RequestMapping(value = CM_PREFIX + "/service_provider_catalog", method = RequestMethod.GET)
	public ModelAndView getServiceProviderCatalog(HttpServletRequest request, HttpServletResponse response) {
		response.setHeader("OSLC-Core-Version", "2.0");
		// TODO this is a hack need to make sure we support a json serialization
		final String[] types = { CT_RDF_XML, CT_XML };
		if (!setResponseContentType(request, response, types)) {
			return notAcceptable();
		}

		// Delegate to service provider catalog view
		ModelAndView mav = new ModelAndView(ViewNames.SERVICE_PROVIDER_CATALOG);
		// The catalog model carries the asset root, the provider list with about URLs already
		// rewritten by getServiceProviders, and the /oslc/cm base.
		mav.addObject("assetsUri", getBaseCmAssetUriString());
		mav.addObject("serviceProviders", getServiceProviders());
		mav.addObject("baseUri", getBaseCmUriString());
		return mav;
	}

	/** GET /oslc/cm/service_provider/{serviceProviderId} Return service provider stmt */
	@RequestMapping(value = CM_PREFIX + "/service_provider/{serviceProviderId}", method = RequestMethod.GET)
	public ModelAndView getServiceProvider(HttpServletRequest request, HttpServletResponse response,
			@PathVariable("serviceProviderId") String serviceProviderId) {
		response.setHeader("OSLC-Core-Version", "2.0");
		// TODO this is a hack need to make sure we support a json serialization
		final String[] types = { CT_RDF_XML, CT_XML };
		if (!setResponseContentType(request, response, types)) {
			return notAcceptable();
		}

		// Delegate to service provider view
		ModelAndView mav = new ModelAndView(ViewNames.SERVICE_PROVIDER);
		ServiceProvider serviceProvider = oslcService.getServiceProvider(serviceProviderId);
		if (serviceProvider == null) {
			// The status is set explicitly before notFound so the client receives 404 along with
			// the error view.
			response.setStatus(HttpStatus.NOT_FOUND.value());
			return notFound();
		}
		mav.addObject("baseUri", getBaseCmUriString());
		mav.addObject("assetsUri", getBaseCmAssetUriString());
		// Added without a name, so the model attribute name is derived from the object's type by
		// Spring's convention.
		mav.addObject(serviceProvider);
		return mav;
	}

	/** GET /oslc/cm/selectionservice/{serviceProviderId} Return dialog for finding task */
	@RequestMapping(value = CM_PREFIX + "/selectionservice/{serviceProviderId}", method = RequestMethod.GET)
	public ModelAndView selectionService(HttpServletRequest request, HttpServletResponse response,
			@PathVariable("serviceProviderId") String serviceProviderId) {
		final String[] types = { CT_HTML };
		if (!setResponseContentType(request, response, types)) {
			return notAcceptable();
		}

		ServiceProvider serviceProvider = oslcService.getServiceProvider(serviceProviderId);
		if (serviceProvider == null) {
			// Unlike getServiceProvider, this path does not set a 404 status itself before
			// returning the error view.
			return notFound();
		}

		ModelAndView mav = new ModelAndView(ViewNames.CHANGEREQUEST_SELECTOR_PAGE);
		// Every string reaching the HTML dialog goes through xmlValue, so null becomes empty text
		// and markup characters are escaped.
		mav.addObject("assetBaseUri", xmlValue(getBaseCmAssetUriString()));
		mav.addObject("baseUri", xmlValue(getBaseCmUriString()));
		mav.addObject("showLogout", shouldShowLogoutLink());
		mav.addObject("title", xmlValue(serviceProvider.getTitle()));
		mav.addObject("repositoryKey", xmlValue(serviceProvider.getRepositoryKey()));
		return mav;
	}

	/**
	 * GET /oslc/cm/selectionservice/{serviceProviderId}/search?terms={text} Return search result for given terms
	 */
	@RequestMapping(value = CM_PREFIX + "/selectionservice/{serviceProviderId}/search", method = RequestMethod.GET)
	public ModelAndView searchService(HttpServletRequest request, HttpServletResponse response,
			@PathVariable("serviceProviderId") String serviceProviderId,
			@RequestParam(value = "terms", defaultValue = "") String query) {
		final String[] types = { CT_JSON_TEXT, CT_JSON_APPLICATION };
		if (!setResponseContentType(request, response, types)) {
			return notAcceptable();
		}

		ServiceProvider serviceProvider = oslcService.getServiceProvider(serviceProviderId);
		if (serviceProvider == null) {
			return notFound();
		}

		ModelAndView mav = new ModelAndView(ViewNames.CHANGEREQUEST_QUERY_RESPONSE);

		// Because the terms parameter defaults to "", a request without it still searches, passing
		// the empty string to findTasks.
		if (query != null) {
			// Goes through this class's findTasks, not the delegate's directly, so each result
			// already carries URLs pointing at this controller.
			List<Task> tasks = findTasks(serviceProviderId, query);

			mav.addObject("tasks", tasks);
			mav.addObject("jsonSerializer", new JsonSerializer());
		}
		return mav;
	}

	/** GET /oslc/cm/task/{serviceProviderId}/{taskId} Return change request stmt */
	@RequestMapping(value = CM_PREFIX + "/task/{serviceProviderId}/{taskId}", method = RequestMethod.GET)
	public ModelAndView task(HttpServletRequest request, HttpServletResponse response,
			@PathVariable("serviceProviderId") String serviceProviderId,
			@PathVariable("taskId") String taskId) {

		// TODO - see that the correct response code is generated for
		// 409/Conflict, 403/Forbidden etc.

		// Delegate to task view
		Task task = getTask(serviceProviderId, taskId);
		// A 404 is returned before any content negotiation, so a missing task is reported whatever
		// the Accept header says.
		if (task == null) {
			response.setStatus(HttpStatus.NOT_FOUND.value());
			return notFound();
		}

		final String acceptHeader = request.getHeader(ACCEPT);
		if (acceptHeader != null && acceptHeader.contains(CT_HTML)) {
			try {
				response.sendRedirect(task.getSourceUrl());
				response.flushBuffer();
			} catch (IOException e) {

			}
			// Returning null after the redirect tells Spring the response was handled, so no view
			// is rendered.
			return null;
		} else {
			final String[] types = { CT_COMPACT_XML, CT_RDF_XML, CT_OSLC_CM_CR_JSON };
			if (!setResponseContentType(request, response, types)) {
				return notAcceptable();
			}

			String encodedTaskId = "";
			try {
				// The task id is percent-encoded for use as the last path segment, e.g. "a b"
				// becomes "a%20b"; if encoding fails it stays "", leaving the URL ending in a
				// slash.
				encodedTaskId = UriUtils.encodeFragment(taskId, "UTF-8");
			} catch (UnsupportedCharsetException e) {
			}

			// Get the authentication and check the role
			Authentication auth = SecurityContextHolder.getContext().getAuthentication();

			String taskSummary = "";
			// The summary is exposed only when web authentication is disabled or the caller is
			// authenticated with authorities exactly equal to DefaultAuthenticationProvider.ROLES;
			// otherwise it is sent empty.
			if (getConfiguration().isDisableWebAuthentication()
					|| (auth.isAuthenticated() && DefaultAuthenticationProvider.ROLES.equals(auth.getAuthorities()))) {
				taskSummary = task.getSummary();
			}
			// For provider "P" and task "T-1" this yields base + "/oslc/cm/task/P/T-1", the same
			// URL adjustUrl assigns; the two preview links add "/preview?size=small" or
			// "size=large".
			String aboutUri = getBaseCmUriString() + "/" + "task" + "/" + serviceProviderId + "/" + encodedTaskId;
			String smallPreviewUrl = aboutUri + "/preview?size=small";
			String largePreviewUrl = aboutUri + "/preview?size=large";

			ModelAndView mav = new ModelAndView(ViewNames.CHANGEREQUEST_PREVIEW_DESC);
			mav.addObject("aboutUri", xmlValue(aboutUri));
			mav.addObject("smallPreviewUrl", xmlValue(smallPreviewUrl));
			mav.addObject("largePreviewUrl", xmlValue(largePreviewUrl));
			mav.addObject("taskIconUrl", xmlValue(task.getTaskIconUrl()));
			mav.addObject("taskKey", xmlValue(task.getTaskKey()));
			mav.addObject("taskSummary", xmlValue(taskSummary));
			return mav;

		}
	}

	/** PUT /oslc/cm/task/{serviceProviderId}/{taskId} Return change request stmt */
	@RequestMapping(value = CM_PREFIX + "/task/{serviceProviderId}/{taskId}", method = RequestMethod.PUT)
	public void putTask(HttpServletResponse response,
			@PathVariable("serviceProviderId") String serviceProviderId,
			@PathVariable("taskId") String taskId) {
		// Return success but do nothing
		response.setStatus(HttpStatus.OK.value());
		// PUT only acknowledges with 200 and never changes the task.
		try {
			response.flushBuffer();
		} catch (IOException e) {
		}
	}

	/** GET /oslc/cm/task/{serviceProviderId}/{taskId}/preview Return preview dialog for task */
	@RequestMapping(value = CM_PREFIX + "/task/{serviceProviderId}/{taskId}/preview", method = RequestMethod.GET)
	public ModelAndView taskPreview(@PathVariable("serviceProviderId") String serviceProviderId,
			@PathVariable("taskId") String taskId, @RequestParam(value = "size", required = true) String size) {

		// Delegate to preview view
		ModelAndView mav = new ModelAndView();
		// The size parameter selects the template by suffix, e.g. size=small renders
		// "changerequest_preview_small".
		mav.setViewName(new StringBuilder(ViewNames.CHANGEREQUEST_PREVIEW).append("_").append(size).toString());
		Task task = getTask(serviceProviderId, taskId);
		mav.addObject("taskKey", xmlValue(task.getTaskKey()));
		mav.addObject("taskSummary", xmlValue(task.getSummary()));
		mav.addObject("taskSourceUrl", xmlValue(task.getSourceUrl()));
		mav.addObject("taskIconUrl", xmlValue(task.getTaskIconUrl()));
		mav.addObject("taskPriorityIconUrl", xmlValue(task.getPriorityIconUrl()));
		mav.addObject("assetBaseUri", xmlValue(getBaseCmAssetUriString()));
		mav.addObject("showLogout", shouldShowLogoutLink());

		// get the Task from HTL
		com.selvovo.htl.server.core.Task htlTask = getTaskListService().retrieveTask(task.getHandleIdentifier());
		TaskMetadata taskMetadata = getTaskListService().retrieveTaskMetadata(task.getHandleIdentifier());
		// Both the full task and its metadata are looked up by the task's handle identifier; the
		// metadata supplies labels, option lists, attribute types and sections.
		List<Attribute> attributes = htlTask.getAttributes();
		// Indexes the task's attributes by id so each section can look up its values directly; a
		// later attribute with a duplicate id replaces the earlier one.
		Map<String, Attribute> idToAttributeMap = new HashMap<String, Attribute>();
		for (Attribute attribute : attributes) {
			idToAttributeMap.put(attribute.getId(), attribute);
		}

		// Status and priority hold raw option values, which are mapped to their display labels
		// through the metadata's common ids.
		String status = getLabelFromHtlMetadata(taskMetadata, "task.common.status", htlTask.getStatus());
		String priority = getLabelFromHtlMetadata(taskMetadata, "task.common.priority", htlTask.getPriority());

		mav.addObject("status", xmlValue(status));
		mav.addObject("priority", xmlValue(priority));
		mav.addObject("owner", xmlValue(htlTask.getOwner()));
		mav.addObject("reporter", xmlValue(htlTask.getReporter()));
		mav.addObject("creationDate", xmlValue(htlTask.getCreationDate()));
		mav.addObject("modificationDate", xmlValue(htlTask.getModificationDate()));
		// Not wrapped in xmlValue here because formatDescription decides whether escaping applies.
		mav.addObject("description", formatDescription(taskMetadata, htlTask.getDescription()));

		List<Section> sections = taskMetadata.getSections();

		// filter out everything that is not Details
		List<Section> sectionsToDisplay = new ArrayList<Section>();
		// Only sections whose id equals "section.details", ignoring case, are rendered; any other
		// section is dropped from the preview.
		for (Section section : sections) {

			// only want the details sections for preview for now
			if (section.getId().equalsIgnoreCase("section.details")) {
				sectionsToDisplay.add(section);
			}

		}

		List<SectionAttributeHolder> sectionsAttributeHolders = new ArrayList<SectionAttributeHolder>();

		for (Section section : sectionsToDisplay) {

			SectionAttributeHolder sectionAttributeHolder = new SectionAttributeHolder(section);
			TableRow tableRow = new TableRow();
			// Attribute order within a row follows the section's attribute id list.
			for (String attributeId : section.getAttributeIds()) {
				AttributeMetadata attributeMetadata = taskMetadata.getAttributes().get(attributeId);
				String label = attributeMetadata.getLabel();
				Attribute attribute = idToAttributeMap.get(attributeId);
				// Ids listed in the section but absent from the task are skipped without taking a
				// table cell.
				if (attribute == null) {
					continue;
				}
				String value = getFormattedAttributeValue(attributeMetadata, attribute, task);

				AttributeValueHolder attributeValueHolder = new AttributeValueHolder();
				attributeValueHolder.setLabel(xmlValue(label));
				attributeValueHolder.setValue(xmlValue(value));
				tableRow.getAttributeValues().add(attributeValueHolder);

				// Put two attributes per row in the table
				if (tableRow.getAttributeValues().size() == 2) {
					sectionAttributeHolder.getTableRows().add(tableRow);
					tableRow = new TableRow();
				}
			}
			// Keep a trailing half-filled row
			if (!tableRow.getAttributeValues().isEmpty()) {
				// Without this, an odd last attribute would be lost because rows are added only
				// once they reach two cells.
				sectionAttributeHolder.getTableRows().add(tableRow);
			}

			sectionsAttributeHolders.add(sectionAttributeHolder);

		}
		mav.addObject("sections", sectionsAttributeHolders);

		return mav;
	}

	private String xmlValue(String value) {
		// Every model string passes through here, so a null never reaches a template; it becomes
		// "".
		return value == null ? "" : StringEscapeUtils.escapeXml(value);
	}

	private Object xmlValue(Person owner) {
		// A person is shown by name only; a null person and a null name both become "".
		return owner == null ? "" : xmlValue(owner.getName());
	}

	private String xmlValue(Date date) {
		// Dates are formatted as a medium date in the server's default locale, without the time of
		// day.
		return date == null ? "" : xmlValue(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
	}

	/*
	 * Gets the label for the value from the AttributeMetadata specified by the htl attrName. eg "task.common.status"
	 * 
	 * If not available, return value (which should already be user readable)
	 */
	@VisibleForTesting
	public String getLabelFromHtlMetadata(TaskMetadata taskMetadata, String commonId, String value) {
		// The common id (e.g. "task.common.status") is first mapped to the attribute id, which
		// then selects the attribute's metadata.
		String attributeId = taskMetadata.getCommonIdToAttributeId().get(commonId);
		AttributeMetadata metadata = taskMetadata.getAttributes().get(attributeId);
		// A null value gives ""; a value without metadata is returned unchanged, and one with
		// metadata is replaced by the matching option label if there is one.
		String label = value != null ? value : "";
		if (value != null && metadata != null) {
			label = getLabelFromOptions(value, metadata.getOptions());
		}

		return label;
	}

	@VisibleForTesting
	public String formatDescription(TaskMetadata taskMetadata, String description) {

		// HTML descriptions are passed through as they are; everything else is XML-escaped
		String formattedDescription;
		// The description attribute is found through the common id "task.common.description".
		String attributeId = taskMetadata.getCommonIdToAttributeId().get("task.common.description");
		AttributeMetadata metadata = taskMetadata.getAttributes().get(attributeId);
		// Only a non-null description whose metadata type is LONG_HTML_TEXT passes through
		// unescaped so its markup renders; a null description becomes "" and all other text is
		// XML-escaped.
		if (description != null && metadata != null
				&& AttributeType.LONG_HTML_TEXT.equals(metadata.getAttributeType())) {
			formattedDescription = description;
		} else {
			formattedDescription = xmlValue(description);
		}
		return formattedDescription;
	}

	private boolean shouldShowLogoutLink() {
		boolean disableWebAuthentication = getConfiguration().isDisableWebAuthentication();
		// Reads the current authentication from the security context; the link shows only when web
		// authentication is enabled and that authentication reports itself authenticated.
		boolean isAuthenticated = SecurityContextHolder.getContext().getAuthentication().isAuthenticated();

		if (!disableWebAuthentication && isAuthenticated) {
			return true;
		}

		return false;
	}

	/*
	 * given the HTL option value and a list of Options, get the label. eg 0 => Open. If no label is found, return value
	 * (which should be user readable).
	 */
	private String getLabelFromOptions(String value, List<Option> options) {

		// With no option list, the raw value is shown as is.
		if (options == null)
			return value;

		for (Option option : options) {
			// The first option whose value matches exactly and whose label is non-empty wins;
			// options with empty labels are passed over.
			if (option.getValue().equals(value) && option.getLabel() != null && option.getLabel().length() > 0) {
				return option.getLabel();
			}
		}

		return value;
	}

	private String convertTimeToCommonString(String millisecondString) {
		// Convert milliseconds, hours, minutes
		try {
			// Preconditions.checkNotNull throws NullPointerException for a null string, which this
			// method does not catch; only non-numeric text is returned unchanged.
			long millisecondLong = Long.parseLong(Preconditions.checkNotNull(millisecondString));
			boolean isPositive = millisecondLong >= 0;

			// The sign is recorded separately and the rest of the conversion works on the
			// magnitude.
			millisecondLong = Math.abs(millisecondLong);

			// For 5,430,000 ms: hours = 1, leaving 1,830,000 ms = 1830 s = 30.5 min, which
			// HALF_EVEN rounds to 30, giving "1h 30m"; leftover milliseconds under a second are
			// truncated by toSeconds first.
			long hours = TimeUnit.MILLISECONDS.toHours(millisecondLong);
			long milliSecondsLessHours = millisecondLong - TimeUnit.HOURS.toMillis(hours);

			int remainingMinutes = DoubleMath.roundToInt(
					TimeUnit.MILLISECONDS.toSeconds(milliSecondsLessHours) / 60.0, RoundingMode.HALF_EVEN);
			// Rounding can reach a full hour: 3,599,700 ms gives 0 h and 3599 s = 59.98 min, which
			// rounds to 60 and is carried to "1h 0m".
			if (remainingMinutes >= 60) {
				hours++;
				remainingMinutes -= 60;
			}
			
			String formattedTime;
			// Both parts get a minus sign when negative, e.g. -90,000 ms gives 1.5 min rounded to
			// 2, so "-0h -2m"; a negative value that rounds to zero prints "0h 0m" without a sign.
			if(!isPositive && (hours != 0 || remainingMinutes != 0)) {
				formattedTime = String.format("-%sh -%sm", hours, remainingMinutes);
			} else {
				formattedTime = String.format("%sh %sm", hours, remainingMinutes);				
			}
			return formattedTime;
		} catch (NumberFormatException e) {
			// Non-numeric input is shown exactly as stored.
			return millisecondString;
		}
	}

	@VisibleForTesting
	public String getFormattedAttributeValue(AttributeMetadata attributeMetadata, Attribute attribute, Task task) {
		// Chooses the formatting by the attribute's metadata type; a null attribute yields "".
		AttributeType attributeType = attributeMetadata.getAttributeType();

		String value = "";
		if (attribute != null) {
			switch (attributeType) {
			case SINGLE_SELECT:
				// A single-select value is replaced by its option label, falling back to the raw
				// value.
				value = getLabelFromOptions(attribute.getValue(), attributeMetadata.getOptions());
				break;
			case MULTI_SELECT:
				List<Option> options = attributeMetadata.getOptions();
				List<String> labels = Lists.newArrayList();
				// A multi-select value is split on commas and each piece is labelled separately,
				// e.g. "a,b" becomes "label of a, label of b"; pieces are not trimmed, so " b"
				// must match an option value exactly.
				for (String attributeValue : attribute.getValue().split(",")) {
					labels.add(getLabelFromOptions(attributeValue, options));
				}
				Joiner joiner = Joiner.on(", ");
				value = joiner.join(labels);
				break;
			case TIMESTAMP:
			case DATE:
				String attrVal = attribute.getValue();
				if (attrVal != null && attrVal.length() > 0) {
					// The value is taken as epoch milliseconds, and timestamps are shown as a
					// medium date only, like dates; an empty value leaves "" and non-numeric text
					// throws NumberFormatException from Long.valueOf.
					Long longDate = Long.valueOf(attrVal);
					Date d = new Date(longDate);
					value = DateFormat.getDateInstance(DateFormat.MEDIUM).format(d);
				}
				break;
			case TASK_REFERENCE:
				// Task references are not formatted locally; the task list service supplies the
				// display text for this attribute's link.
				value = getTaskListService().getLinkDisplayText(task.getHandleIdentifier(), attribute.getId())
						.getValue();
				break;
			case DURATION:
				// Durations are stored as milliseconds and shown as hours and minutes by
				// convertTimeToCommonString.
				value = convertTimeToCommonString(attribute.getValue());
				break;
			default:
				// Handle proxy associations.
				if (proxyAssociationParser.isCurrentProxyAssociationString(task.getTaskId(), attribute.getValue())) {
					value = PROXY_ASSOCIATION_STRING;
				} else {
					value = attribute.getValue();
				}
				break;
			}
		}
		return value;
	}

	/** GET /oslc/cm/task_icon/{serviceProviderId}/{taskId}.png Return task icon */
	@RequestMapping(value = CM_PREFIX + "/task_icon/{serviceProviderId}/{taskId}.png", method = RequestMethod.GET)
	public void taskIcon(WebRequest request, HttpServletResponse response,
			@PathVariable("serviceProviderId") String serviceProviderId, @PathVariable("taskId") String taskId) {
		TaskImage taskImage = getTaskImage(serviceProviderId, taskId);
		writeTaskImageToResponse(response, taskImage);
	}

	/** GET /oslc/cm/priority_icon/{serviceProviderId}/{taskId}.png Return priority icon */
	@RequestMapping(value = CM_PREFIX + "/priority_icon/{serviceProviderId}/{taskId}.png", method = RequestMethod.GET)
	public void priorityIcon(WebRequest request, HttpServletResponse response,
			@PathVariable("serviceProviderId") String serviceProviderId, @PathVariable("taskId") String taskId) {
		TaskImage taskImage = getTaskPriorityImage(serviceProviderId, taskId);
		writeTaskImageToResponse(response, taskImage);
	}

	private void writeTaskImageToResponse(HttpServletResponse response, TaskImage taskImage) {

		// The image's own MIME type becomes the response content type, so each icon keeps its
		// original format.
		response.setContentType(taskImage.getMimeType());

		// Expires is set to the current time, so clients treat the icon as already stale and fetch
		// it again on the next use.
		response.setDateHeader("Expires", new Date().getTime());

		try {
			// The whole image byte array is written in one call and then flushed.
			response.getOutputStream().write(taskImage.getImageData());
			response.flushBuffer();

		} catch (IOException e) {
		}
	}

	@ResponseStatus(value = HttpStatus.NOT_FOUND)
	public ModelAndView notFound() {
		// Renders the general error view with the message "Not Found".
		return createModelAndView(ViewNames.GENERAL_ERROR, "Not Found");
	}

	@ResponseStatus(value = HttpStatus.NOT_ACCEPTABLE)
	public ModelAndView notAcceptable() {
		// TODO catch this with @ExceptionHandler so clients will get
		// information back
		return null;
	}

	/**
	 * Template names returned by the handlers; the preview templates share the
	 * CHANGEREQUEST_PREVIEW stem, e.g. "changerequest_preview_desc".
	 */
	private static class ViewNames {
		public static final String CHANGEREQUEST_PREVIEW = "changerequest_preview";
		public static final String CHANGEREQUEST_PREVIEW_DESC = CHANGEREQUEST_PREVIEW + "_desc";
		public static final String CHANGEREQUEST_QUERY_RESPONSE = "query_response";
		public static final String CHANGEREQUEST_SELECTOR_PAGE = "changerequest_selector_with_search";

		public static final String SERVICE_PROVIDER = "service_provider";
		public static final String SERVICE_PROVIDER_CATALOG = "service_provider_catalog";

		public static final String GENERAL_ERROR = "generalError";
	}

	@Override
	public List<ServiceProvider> getServiceProviders() {
		// Each provider returned by the delegate gets an about URL of the form base +
		// "/oslc/cm/service_provider/" + repository key, which the catalog view then lists.
		List<ServiceProvider> sps = oslcService.getServiceProviders();
		for (ServiceProvider sp : sps) {
			String url = getBaseCmUriString() + "/service_provider/" + sp.getRepositoryKey();
			sp.setAboutUrl(url);
		}
		return sps;
	}

	@Override
	public ServiceProvider getServiceProvider(@PathVariable("serviceProviderId") String serviceProviderId) {
		// Returns the delegate's provider directly, without rewriting any URL.
		return oslcService.getServiceProvider(serviceProviderId);
	}

	@Override
	public List<Task> findTasks(String serviceProviderId, String query) {
		// Every task found gets its URL and icon URLs rewritten by adjustUrl before the list is
		// returned.
		List<Task> tasks = oslcService.findTasks(serviceProviderId, query);
		for (Task t : tasks) {
			adjustUrl(serviceProviderId, t);
		}
		return tasks;
	}

	@Override
	public Task getTask(String serviceProviderId, String taskId) {
		// A null task from the delegate passes straight through; only a found task has its URLs
		// rewritten.
		Task task = oslcService.getTask(serviceProviderId, taskId);
		if (task != null) {
			adjustUrl(serviceProviderId, task);
		}
		return task;
	}

	// TODO escape serviceProviderId and taskId

	@Override
	public TaskImage getTaskImage(String serviceProviderId, String taskId) {
		// Image lookups go straight to the delegate; the ids are passed through without escaping.
		return oslcService.getTaskImage(serviceProviderId, taskId);
	}

	@Override
	public TaskImage getTaskPriorityImage(String serviceProviderId, String taskId) {
		return oslcService.getTaskPriorityImage(serviceProviderId, taskId);
	}

	public void adjustUrl(String serviceProviderId, Task task) {
		// Spring's Assert.notNull throws IllegalArgumentException for a null task.
		org.springframework.util.Assert.notNull(task);
		try {
			// The encoded id is the last path segment of all three URLs, so all three stay
			// consistent with the task and icon endpoints of this controller.
			String encodedTaskId = UriUtils.encodeFragment(task.getTaskId(), "UTF-8");
			String taskUrl = getBaseCmUriString() + "/" + "task" + "/" + serviceProviderId + "/" + encodedTaskId;
			task.setUrl(taskUrl);
			// For provider "P" and task "T-1": task URL base + "/oslc/cm/task/P/T-1", icon base +
			// "/oslc/cm/task_icon/P/T-1.png", priority icon base +
			// "/oslc/cm/priority_icon/P/T-1.png".
			String taskIconUrl = getBaseCmUriString() + "/" + "task_icon" + "/" + serviceProviderId + "/"
					+ encodedTaskId + ".png";
			task.setTaskIconUrl(taskIconUrl);
			String taskPriorityIconUrl = getBaseCmUriString() + "/" + "priority_icon" + "/" + serviceProviderId + "/"
					+ encodedTaskId + ".png";
			task.setPriorityIconUrl(taskPriorityIconUrl);
		} catch (UnsupportedCharsetException e) {
		}
	}

	public OslcPreviewService getOslcService() {
		return oslcService;
	}

	public void setOslcService(OslcPreviewService oslcService) {
		// Replaces the injected delegate, for example when wiring the controller by hand.
		this.oslcService = oslcService;
	}

	public OslcAdapterConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(OslcAdapterConfiguration configuration) {
		// Must be called before any request that builds a URL or checks the authentication
		// setting.
		this.configuration = configuration;
	}

	public TaskListService getTaskListService() {
		return taskListService;
	}

	public void setTaskListService(TaskListService taskListService) {
		this.taskListService = taskListService;
	}

	/*
	 * Returns true if a match is found for contentType. False otherwise.
	 */
	private boolean setResponseContentType(HttpServletRequest request, HttpServletResponse response,
			String[] contentTypes) {
		// A null or empty type array makes Spring's Assert throw IllegalArgumentException, since
		// there would be no type to fall back on.
		Assert.notNull(contentTypes);
		Assert.isTrue(contentTypes.length >= 1);

		final String acceptHeader = request.getHeader(ACCEPT);

		if (StringUtils.isEmpty(acceptHeader) || acceptHeader.contains(CT_ANY)) {
			// if no ACCEPT header or the Accept header allows anything,
			// return the first one
			response.setContentType(contentTypes[0]);
			return true;
		} else {
			// Candidates are tried in array order, not by the client's q-values: Accept
			// "application/xml" with {rdf+xml, xml} selects application/xml because rdf+xml is not
			// a substring of it.
			for (String contentType : contentTypes) {
				if (acceptHeader.contains(contentType)) {
					response.setContentType(contentType);
					return true;
				}
			}
			// Sets 406 here so callers only need to return once this method reports no match.
			response.setStatus(HttpStatus.NOT_ACCEPTABLE.value());
			return false;
		}
	}

}
