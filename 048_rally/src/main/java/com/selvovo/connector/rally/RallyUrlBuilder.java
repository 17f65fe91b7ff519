/*
 * Builds request paths and full URLs for the remote tracker's version 2.0 web service. Static
 * factories choose a resource path from a handle, a type or an id, and chained instance setters
 * then add workspace, project scope, query, fetch fields, ordering and a token. Each builder holds
 * a fixed base path plus mutable options, and the options reach the output only when toUrl or
 * toReferenceWithParameters calls addParameters, so every setter must run before those calls. The
 * toReference variants put the repository location and "/slm/webservice/v2.0" in front, while
 * toUrl returns only the base path with its parameters. Paging start and page size come from the
 * pageable superclass and are written only while includeQueryParameters is true, which most
 * single-object and create factories switch off.
 */
package com.selvovo.connector.rally;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.convert.RallyUriConverter;
import com.selvovo.connector.rally.model.Subscription;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.rest.RallyAbstractPagableUrlBuilder;
import com.selvovo.connector.rally.rest.RallyAuthenticationOperation;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;
import com.selvovo.connector.rally.schema.RallyAttachmentSchema;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RallyUrlBuilder extends RallyAbstractPagableUrlBuilder {

	/**
	 * Every path-based factory goes through here. A path without a leading slash fails with
	 * IllegalArgumentException from Preconditions, so "project" is rejected while "/project"
	 * yields a builder with default options.
	 */
	public static RallyUrlBuilder basepath(String basepath) { 
		Preconditions.checkArgument(basepath.startsWith("/"));
		return new RallyUrlBuilder(basepath); 
	}
	
	public static RallyUrlBuilder forTypeDefinition() { return basepath("/typedefinition"); }
	
	public static RallyUrlBuilder forArtifactCreation(ValueWithLabel artifactType) {
		// A creation call posts to the type's write path plus "/create", e.g. "/X/create" when the
		// type resolves to X. With paging disabled, the URL carries no start, pagesize or fetch
		// parameters.
		RallyUrlBuilder builder = basepath(basePathForWriteOperation(artifactType) + "/create");
		builder.includeQueryParameters = false;
		return builder;
	}

	public static RallyUrlBuilder forArtifactUpdate(Artifact artifact) {
		// An update goes to the typed path built from the artifact's handle, so the artifact's
		// type must resolve through basePathForWriteOperation.
		return forTypedHandle(artifact.toHandle());
	}

	public static RallyUrlBuilder forArtifactDeletion(ArtifactHandle handle) {
		return forArtifactOrOtherType(handle);
	}

	public static RallyUrlBuilder forArtifactRetrieval(ArtifactHandle handle) {
		return forArtifactOrOtherType(handle);
	}
	
	private static RallyUrlBuilder forArtifactOrOtherType(ArtifactHandle handle) {
		// Workspace domain object types are addressed under their own type path, and all other
		// handles use the generic "/artifact/<objectId>" resource. Both results leave out paging
		// and fetch parameters.
		if (RallyType.isWorkspaceDomainObjectType(handle)) {
			return forTypedHandle(handle);
		} else {
			return forArtifact(handle);
		}
	}
	
	public static RallyUrlBuilder forTypedHandle(ArtifactHandle handle) {
		RallyUrlBuilder builder = basepath(typedHandleUri(handle));
		builder.includeQueryParameters = false;
		return builder;
	}

	private static String typedHandleUri(ArtifactHandle handle) {
		final Long objectId = handle.getAttributeChecked(RallyArtifactHandleSchema.OBJECT_ID);
		ValueWithLabel type = handle.getAttributeChecked(RallyArtifactHandleSchema.TYPE);
		
		// Yields "/<typePath>/<objectId>", for example "/X/42" for object id 42 whose type
		// resolves to X. The link-collection factories append further segments to this same
		// string.
		String typePath = basePathForWriteOperation(type);
		return typePath + "/" + objectId;
	}

	/**
	 * Chooses the type segment in a fixed priority. An explicit typePath property on the type
	 * wins, then the type name from RallyType's option property, and only when that is null the
	 * type's own id.
	 */
	private static String basePathForWriteOperation(ValueWithLabel type) {
		String typeFromOptionProperty = RallyType.getTypeFromOptionProperty(type);
		if (type.hasProperty("com.selvovo.connector.rally.typePath")) {
			return "/" + type.getProperty("com.selvovo.connector.rally.typePath");
		} else if (typeFromOptionProperty != null) {
			return "/" + typeFromOptionProperty;
		} else {
			return "/" + type.getId();
		}
	}

	public static RallyUrlBuilder forCommentsRetrieval(ArtifactHandle handle) {
		// Discussion reads use the generic artifact resource with the object id, so the type is
		// not needed, and paging stays at its default of enabled.
		long objectId = handle.getAttributeChecked(RallyArtifactHandleSchema.OBJECT_ID);
		return basepath("/artifact/" + objectId + "/discussion");
	}

	public static RallyUrlBuilder forArtifactCollectionRetrieval(String collectionUrl) {
		// Skips the leading-slash check of basepath, so the collection URL is taken as given; only
		// null is rejected.
		return new RallyUrlBuilder(Preconditions.checkNotNull(collectionUrl));
	}

	public static RallyUrlBuilder forCommentsUpdate(ArtifactHandle handle) {
		long objectId = handle.getAttributeChecked(RallyArtifactHandleSchema.OBJECT_ID);
		RallyUrlBuilder builder = basepath("/artifact/" + objectId + "/discussion/add");
		builder.includeQueryParameters = false;
		return builder;
	}

	public static RallyUrlBuilder forChange(long objectId) {
		// Change records use the fixed "change" type segment, so objectId 7 gives "/change/7".
		return forTypeAndObjectId("change", objectId);
	}

	private static RallyUrlBuilder forArtifact(ArtifactHandle handle) {
		long objectId = handle.getAttributeChecked(RallyArtifactHandleSchema.OBJECT_ID);
		return forTypeAndObjectId("artifact", objectId);
	}

	private static RallyUrlBuilder forTypeAndObjectId(String type, long objectId) {
		// Shared single-object shape "/<type>/<objectId>" with paging and fetch parameters turned
		// off.
		RallyUrlBuilder builder = basepath("/" + type + "/" + objectId);
		builder.includeQueryParameters = false;
		return builder;
	}

	public static RallyUrlBuilder forProjects() {
		return basepath("/project");
	}

	public static RallyUrlBuilder forIterations() {
		return basepath("/iteration");
	}
	
	public static RallyUrlBuilder forMilestones() {
		return basepath("/milestone");
	}
	
	public static RallyUrlBuilder forTags() {
		return basepath("/tags");
	}

	public static RallyUrlBuilder forFlowState() {
		return basepath("/flowstate");
	}

	public static RallyUrlBuilder forScmRepository() {
		return basepath("/scmrepository");
	}

	public static RallyUrlBuilder forTagCreation() {
		RallyUrlBuilder builder = basepath("/tag/create");
		builder.includeQueryParameters = false;
		return builder;
	}
	
	static RallyUrlBuilder forTagDeletion(String objectId) {
		// The oid parameter sits inside the base path itself, so the path already contains '?'.
		// addParameters then joins any further parameters with '&', e.g.
		// "/tag.sp?oid=5&key=<token>" when a token is set.
		RallyUrlBuilder builder = basepath("/tag.sp?oid=" + objectId);
		builder.includeQueryParameters = false;
		return builder;
	}

	public static RallyUrlBuilder forUser(PersonHandle personHandle) {
		// The person id attribute is turned into text with toString, so whatever value is stored
		// there becomes the path segment.
		String personId = personHandle.getAttributeChecked(RallyFieldTemplates.PERSON_ID).toString();
		RallyUrlBuilder builder = basepath("/user/" + personId);
		builder.includeQueryParameters = false;
		builder.fetchSpecificFields("NetworkID");
		return builder;
	}
	
	public static RallyUrlBuilder forArtifactLinkCollectionAddition(ArtifactHandle artifactHandle, Field<List<ArtifactLink>> field) {
		// Links are added by posting to the field's collection under the typed object path, e.g.
		// "/X/42/<fieldIdentity>/add". The removal factory below uses the same shape ending in
		// "/remove".
		RallyUrlBuilder builder = basepath(typedHandleUri(artifactHandle) + "/" + field.getIdentity() + "/add");
		builder.includeQueryParameters = false;
		return builder;
	}
	public static RallyUrlBuilder forArtifactLinkCollectionRemoval(ArtifactHandle artifactHandle, Field<List<ArtifactLink>> field) {
		RallyUrlBuilder builder = basepath(typedHandleUri(artifactHandle) + "/" + field.getIdentity() + "/remove");
		builder.includeQueryParameters = false;
		return builder;
	}
	
	public static RallyUrlBuilder forAttachmentsRetrieval(ArtifactHandle handle) {
		ValueWithLabel artifactType = handle.getAttributeChecked(RallyArtifactHandleSchema.TYPE);
		long objectId = handle.getAttributeChecked(RallyArtifactHandleSchema.OBJECT_ID);
		// Attachment lists resolve the type path the same way writes do, giving
		// "/<typePath>/<objectId>/Attachments", and keep paging enabled.
		return basepath(basePathForWriteOperation(artifactType) + "/" + objectId +  "/Attachments");
	}
	
	public static RallyUrlBuilder forAttachmentContent(Attachment attachment) {
		// NB: That it in this case we are not just using the basepath, but actually use the content URI from the attachment. 
		RallyUrlBuilder builder = new RallyUrlBuilder(attachment.getAttributeChecked(RallyAttachmentSchema.CONTENT_URL).toASCIIString());
		builder.includeQueryParameters = false;
		return builder;
	}

	public static RallyUrlBuilder forAttachmentContentCreation() {
		RallyUrlBuilder builder = basepath("/attachmentcontent/create");
		builder.includeQueryParameters = false;
		return builder;
	}

	public static RallyUrlBuilder forAttachmentCreation() {
		RallyUrlBuilder builder = basepath("/attachment/create");
		builder.includeQueryParameters = false;
		return builder;
	}
	
	public static RallyUrlBuilder forAttachmentDeletion(Attachment attachment) {
		// Attachments are deleted by the value of their generic ID field, not by the remote object
		// id attribute.
		RallyUrlBuilder builder = basepath("/attachment/" + attachment.getAttributeChecked(AttachmentFields.ID));
		builder.includeQueryParameters = false;
		return builder;
	}

	public static RallyUrlBuilder forAttributes(ArtifactRepository repository, ValueWithLabel workspace, ValueWithLabel artifactType) {
		// The type's relative URI from the repository's converter is extended with "/Attributes",
		// and results are scoped to the workspace through onWorkspace, so the repository and the
		// workspace must both be non-null.
		RallyUrlBuilder builder = basepath(RallyUriConverter.forArtifactType(repository).toRelativeUri(artifactType) + "/Attributes");
		builder.onWorkspace(repository, workspace);
		return builder;
	}
	
	public static RallyUrlBuilder forAllowedValues(String objectId) {
		return basepath("/AttributeDefinition/" + objectId + "/AllowedValues");
	}
	
	public static RallyUrlBuilder forArtifactType(ValueWithLabel artifactType) {
		Preconditions.checkNotNull(artifactType);
		String typeElementName;
		// Unlike basePathForWriteOperation, this has no fallback to the type id. Only the typePath
		// property or the option-property type name is used.
		if (artifactType.hasProperty("com.selvovo.connector.rally.typePath")) {
			typeElementName = artifactType.getProperty("com.selvovo.connector.rally.typePath");
		} else {
			typeElementName = RallyType.getTypeFromOptionProperty(artifactType);
		}
		return basepath("/" + typeElementName);
	}

	public static RallyUrlBuilder forTimeEntryItemRetrieval() {
		RallyUrlBuilder builder = basepath("/timeentryitem");
		// Set explicitly to true, so time entry item searches carry start, pagesize and fetch like
		// other collection queries.
		builder.includeQueryParameters = true;
		return builder;
	}
	
	public static RallyUrlBuilder forTimeEntryItem(long timeEntryItemId) {
		RallyUrlBuilder builder = basepath("/timeentryitem/" + timeEntryItemId);
		builder.includeQueryParameters = false;
		return builder;
	}

	public static RallyUrlBuilder forTimeEntryItemCreation() {
		RallyUrlBuilder builder = basepath("/timeentryitem/create");
		builder.includeQueryParameters = false;
		return builder;
	}

	public static RallyUrlBuilder forTimeEntryValueCreation() {
		RallyUrlBuilder builder = basepath("/timeentryvalue/create");
		builder.includeQueryParameters = false;
		return builder;
	}
	
	public static RallyUrlBuilder forTimeEntryValueListRetrieval(long timeEntryId) {
		// The Values collection of a single time entry item is read without paging parameters.
		RallyUrlBuilder builder = basepath("/timeentryitem/" + timeEntryId + "/Values");
		builder.includeQueryParameters = false;
		return builder;
	}
	
	public static RallyUrlBuilder forTimeEntryValue(String valueId) {
		RallyUrlBuilder builder = basepath("/timeentryvalue/" + valueId);
		builder.includeQueryParameters = false;
		return builder;
	}

	/**
	 * Fixed at construction. Every field below is an option set by the chained setters and read
	 * only when parameters are rendered.
	 */
	private final String basepath;
	private @Nullable String workspaceId;
	private @Nullable String query;
	private boolean fetch;
	/**
	 * Controls the start, pagesize and fetch trio. Factories for single objects and create calls
	 * set it to false.
	 */
	private boolean includeQueryParameters = true;
	private @Nullable String securityToken;
	private final List<String> fetchFields = new ArrayList<String>();
	private @Nullable String projectId;	
	/**
	 * The scope flags are sent only when a project is set. By default the scope reaches child
	 * projects but not parent projects.
	 */
	private boolean projectScopeUp = false;
	private boolean projectScopeDown = true;
	/**
	 * Null means no order parameter is written. The direction flag defaults to descending.
	 */
	private @Nullable String orderBy;
	private boolean isAscendingOrder = false;

	protected RallyUrlBuilder(String uri) {
		this.basepath = uri;
	}
	
	public RallyUrlBuilder onWorkspace(ArtifactRepository repository, ValueWithLabel workspace) {
		Preconditions.checkNotNull(repository, "Repository is null.");
		Preconditions.checkNotNull(workspace,  "Workspace is null.");
		// Stores the workspace as the URI produced by the repository's workspace converter. It is
		// encoded later, when rendered as the workspace parameter.
		this.workspaceId = RallyUriConverter.forWorkspace(repository).toUri(workspace);
		return this;
	}

	
	public RallyUrlBuilder onProject(ArtifactRepository repository, ValueWithLabel project) {
		Preconditions.checkNotNull(repository, "Repository is null.");
		Preconditions.checkNotNull(project,  "Project is null.");
		// Works like onWorkspace but for the project parameter. Setting it also causes both scope
		// flags to be written.
		this.projectId = RallyUriConverter.forProject(repository).toUri(project);
		return this;
	}

	public RallyUrlBuilder withParentProjectScope(boolean value) {
		this.projectScopeUp = value;
		return this;
	}
	
	public RallyUrlBuilder withChildProjectScope(boolean value) {
		this.projectScopeDown = value;
		return this;
	}
	
	public RallyUrlBuilder query(String queryString) {
		// A query must be a non-empty parenthesized expression such as "(State = Open)". Anything
		// else fails with IllegalArgumentException, and a null string fails on isEmpty with a
		// NullPointerException.
		Preconditions.checkArgument(!queryString.isEmpty(), "Query should not be empty.");
		Preconditions.checkArgument(queryString.startsWith("("));
		Preconditions.checkArgument(queryString.endsWith(")"));
		this.query = queryString;
		return this;
	}

	public RallyUrlBuilder securityToken(AuthenticationStateProvider authenticationStateProvider, ArtifactRepository repository) {
		// Under API-key authentication no token is read. Otherwise the value stored under the
		// security-token state key is kept and later rendered as the key parameter.
		if (!isUsingApiKeyAuthentication(repository)) {
			this.securityToken = authenticationStateProvider.get().get(RallyAuthenticationOperation.SECURITY_TOKEN_STATE_KEY);
		}
		return this;
	}

	public RallyUrlBuilder fullResults() {
		// Matters only when no specific fields were requested; fetchString then sends fetch=true
		// instead of fetch=false.
		this.fetch = true;
		return this;
	}

	public RallyUrlBuilder fetchSpecificFields(String... fields) {
		// Fields accumulate across calls and duplicates are kept. Once any field is present, the
		// list replaces the boolean fetch value.
		fetchFields.addAll(Arrays.asList(fields));
		return this;
	}

	/**
	 * Returns only the service root, which is the repository location plus the version path,
	 * without this builder's base path.
	 */
	public String toReferenceWithoutArtifactBasePath(ArtifactRepository repository) {
		StringBuilder url = createReference(repository);
		return url.toString();
	}
	public String toReference(ArtifactRepository repository) {
		StringBuilder url = createReference(repository);
		url.append(basepath);
		return url.toString();
	}
	public String toReferenceWithParameters(ArtifactRepository repository) {
		StringBuilder url = createReference(repository);
		url.append(basepath);
		addParameters(url);
		return url.toString();
	}
	
	/**
	 * The normalized location is converted to a URL before it is appended, and a
	 * MalformedURLException is rethrown as IllegalArgumentException.
	 */
	private StringBuilder createReference(ArtifactRepository repository) {
		StringBuilder url = new StringBuilder();
		try {
			url.append(repository.getNormalizedLocation().toURL());
		} catch (MalformedURLException e) {
			// pre-qualified location - error never expected
			throw new IllegalArgumentException(e);
		}
		url.append("/slm/webservice/v2.0");
		return url;
	}
	
	@Override
	public String toUrl() {
		// Unlike the toReference variants, this gives a path relative to the service root, e.g.
		// "/project?start=<start>&pagesize=<size>&fetch=false" for a default project builder.
		StringBuilder url = new StringBuilder();
		url.append(basepath);
		addParameters(url);
		return url.toString();
	}

	private void addParameters(StringBuilder url) {
		// Parameters are collected in a fixed order: workspace, project with its two scope flags,
		// query, then start, pagesize and fetch, then key, then order.
		List<String> queryParameters = new ArrayList<String>();
		if (workspaceId != null) {
			queryParameters.add("workspace=" + encodeParameter(workspaceId));
		}
		if (projectId != null) {
			queryParameters.add("project=" + encodeParameter(projectId));
			queryParameters.add("projectScopeUp=" + projectScopeUp);
			queryParameters.add("projectScopeDown=" + projectScopeDown);
		}
		if (query != null) {
			queryParameters.add("query=" + encodeParameter(query));
		}
		if (includeQueryParameters) {
			queryParameters.add("start=" + getStartIndex());
			queryParameters.add("pagesize=" + getDefaultPageSize());
			queryParameters.add("fetch=" + fetchString());
		}
		if (securityToken != null) {
			queryParameters.add("key=" + encodeParameter(securityToken));
		}
		if (orderBy != null) {
			// For example, orderBy("Rank", true) renders order=Rank%20asc, because encodeParameter
			// turns the space into %20.
			String type = isAscendingOrder ? "asc" : "desc";
			queryParameters.add("order=" + encodeParameter(orderBy + " " + type));
		}
		if (!queryParameters.isEmpty()) {
			// A base path that already holds a query string, such as the tag deletion path, gets
			// '&' so the existing parameter is kept.
			Character operatorToAppend = url.toString().contains("?") ? '&' :'?';
			url.append(operatorToAppend);
			url.append(Joiner.on("&").skipNulls().join(queryParameters));
		}
	}

	private String fetchString() {
		// Explicit fields win over the flag. With fields Name and State this returns "Name,State";
		// with none it returns "true" or "false" according to fullResults.
		if (fetchFields.isEmpty()) {
			return String.valueOf(fetch);
		} else {
			return Joiner.on(",").join(fetchFields);
		}
	}

	/**
	 * For example, "(Name = a&b)" becomes "(Name%20%3D%20a%26b)": the URI constructor quotes the
	 * spaces, and the replacements escape '=' and '&' so they cannot split the surrounding
	 * parameter list.
	 */
	private String encodeParameter(String queryString) {
		try {
			// Use URI to get properly escaped query string.
			String encodedQuery = new URI(null, null, null, queryString, null).getRawQuery();

			// URI will not escape '+', '&' or '=' - we have to do it ourselves.
			return encodedQuery.replaceAll("\\+", "%2B").replace("&", "%26").replace("=", "%3D");
		} catch (URISyntaxException e) {
			// An encoding failure surfaces as ConnectorException, carrying the original text and
			// the cause.
			throw new ConnectorException(MessageFormat.format("Unable to encode query string ''{0}''", queryString), e);
		}
	}

	public static RallyUrlBuilder forWorkspace(String objectId) {
		return basepath("/workspace/" + objectId);
	}

	public static RallyUrlBuilder forWorkspaces(Subscription subscription) {
		// Workspaces are listed as a collection under the subscription's object id, with paging
		// still on.
		return basepath("/subscription/" + subscription.getObjectId() + "/Workspaces");
	}
		
	public static RallyUrlBuilder forWorkspaceConfiguration(String objectId) { 
		return basepath("/workspaceconfiguration/" + objectId);
	}
	
	public static RallyUrlBuilder forProjectEditors(String objectId) {
		return basepath("/project/" + objectId + "/Editors");
	}

	/**
	 * Each call replaces both the field and the direction, so only one order field is ever sent.
	 */
	public RallyUrlBuilder orderBy(String orderByFieldId, boolean isAscending) {
		this.orderBy = orderByFieldId;
		this.isAscendingOrder = isAscending;
		return this;
	}

	private boolean isUsingApiKeyAuthentication(ArtifactRepository repository) {
		// Compares the repository's authenticator id with the API-key authenticator id. A null id
		// gives false, because equals is called on the constant.
		return "com.selvovo.connector.rally.authenticator.api.key".equals(repository.getAuthenticationSettings().getAuthenticatorId());
	}
	
}
