/*
 * Implements IQCClient on top of the server's REST interface, using a CommonHttpClient whose
 * authenticate hook logs in on demand. Each public operation builds a URL with ALM11RestUtil, then
 * runs an anonymous ALMOperation whose execute() sends GET, POST or DELETE methods, checks the
 * status and unmarshals XML or JSON bodies into model objects. Login tries the ALM 11.5/12
 * endpoint first and falls back to ALM 11; the detected minor version is stored on the
 * TaskRepository and in a field that later URL choices read. fetchBareConfiguration and
 * fetchTaskKindConfiguration assemble QCRepositoryConfiguration objects, while getItem,
 * performQuery and getMultiTaskData turn entities into QCItem and TaskData. Along the way they add
 * backlog items, relations, subject paths, attachments and cached images. The HTTP client, cached
 * user name, ALI version and minor version are mutable state that these methods share.
 */
package com.selvovo.internal.hp.qc.core.rest;

import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.gson.GsonBuilder;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.IDECustomizationUtil;
import com.selvovo.internal.hp.qc.core.QCCorePlugin;
import com.selvovo.internal.hp.qc.core.QCTaskDataHandler;
import com.selvovo.internal.hp.qc.core.SaxServerPropertiesContentHandler;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfigurationHandler;
import com.selvovo.internal.hp.qc.core.config.QCTaskKindConfiguration;
import com.selvovo.internal.hp.qc.core.model.AGMWorkspace;
import com.selvovo.internal.hp.qc.core.model.BuildServer;
import com.selvovo.internal.hp.qc.core.model.BuildType;
import com.selvovo.internal.hp.qc.core.model.IDECustomization;
import com.selvovo.internal.hp.qc.core.model.QCAttachment;
import com.selvovo.internal.hp.qc.core.model.QCAttributeType;
import com.selvovo.internal.hp.qc.core.model.QCCycle;
import com.selvovo.internal.hp.qc.core.model.QCFavoriteFolder;
import com.selvovo.internal.hp.qc.core.model.QCFavoriteQuery;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCFieldList;
import com.selvovo.internal.hp.qc.core.model.QCFilter;
import com.selvovo.internal.hp.qc.core.model.QCFilterFactory;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.model.QCRelease;
import com.selvovo.internal.hp.qc.core.model.QCReleaseFolder;
import com.selvovo.internal.hp.qc.core.model.QCTeam;
import com.selvovo.internal.hp.qc.core.model.QCTestFolder;
import com.selvovo.internal.hp.qc.core.model.QCUser;
import com.selvovo.internal.hp.qc.core.model.ScmBranch;
import com.selvovo.internal.hp.qc.core.model.ScmBranchRelease;
import com.selvovo.internal.hp.qc.core.model.ScmRepository;
import com.selvovo.internal.hp.qc.core.model.json.ProductGroup;
import com.selvovo.internal.hp.qc.core.operation.UpdateItemOperation;
import com.selvovo.internal.hp.qc.core.rest.model.Domain;
import com.selvovo.internal.hp.qc.core.rest.model.Domains;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;
import com.selvovo.internal.hp.qc.core.rest.model.Favorite;
import com.selvovo.internal.hp.qc.core.rest.model.Favorites;
import com.selvovo.internal.hp.qc.core.rest.model.Field;
import com.selvovo.internal.hp.qc.core.rest.model.Fields;
import com.selvovo.internal.hp.qc.core.rest.model.Group;
import com.selvovo.internal.hp.qc.core.rest.model.Groups;
import com.selvovo.internal.hp.qc.core.rest.model.Lists;
import com.selvovo.internal.hp.qc.core.rest.model.Project;
import com.selvovo.internal.hp.qc.core.rest.model.Projects;
import com.selvovo.internal.hp.qc.core.rest.model.Type;
import com.selvovo.internal.hp.qc.core.rest.model.Types;
import com.selvovo.internal.hp.qc.core.rest.model.User;
import com.selvovo.internal.hp.qc.core.rest.model.Users;
import com.selvovo.internal.hp.qc.core.rest.model.exceptions.QCRestException;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCTaskDataUtil;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.mylyn.commons.core.util.ProgressUtil;
import com.selvovo.mylyn.commons.http.CommonHttpClient;
import com.selvovo.mylyn.commons.http.CommonHttpMethod;
import com.selvovo.mylyn.commons.http.RepeatableAttachmentContentBody;
import com.selvovo.mylyn.internal.commons.http.CommonGetMethod;
import com.selvovo.mylyn.internal.commons.http.CommonPostMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryLocation;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.osgi.util.NLS;

public class RestfulALM11Client implements IQCClient {

	/**
	 * Cookie name that hasTenantIdCookie looks for in the HTTP client's cookie store after an
	 * Agile Manager login; its value must equal the repository's tenant id.
	 */
	private static final String TENANT_ID_COOKIE = "TENANT_ID_COOKIE";
	/**
	 * Placeholder subject text stored when a test folder in a subject chain cannot be loaded or
	 * when fetching the subject path throws.
	 */
	private static final String DEFAULT_SUBJECT_STRING = Messages.RestfulALM11Client_Unknown_Subject;
	private static final String FILE = "file";
	private static final String DESCRIPTION = "description";
	private static final String FILENAME = "filename";
	/**
	 * Query field used by getChildRequirementsForRequirement to find requirements whose parent is
	 * a given requirement id.
	 */
	private static final String FIELD_NAME_PARENT_ID = "parent-id";
	/**
	 * Response header of a create POST; createItemInternal parses the new entity id from the URL
	 * it carries.
	 */
	private static final String HEADER_LOCATION = "Location";
	/**
	 * Task repository property holding the ALIVersion constant name; getCachedALIVersion reads it
	 * at construction and retrieveALIVersion rewrites it.
	 */
	private static final String PROP_ALI_VERSION = "com.selvovo.hp.qc.ali.version";

	/**
	 * Not final: setLocation builds a new client when the user or the location class changes, so
	 * the next request goes through a fresh authenticate hook.
	 */
	private CommonHttpClient client;
	private final QCRepositoryConfiguration repoConfig;
	private final QCRepositoryConfigurationHandler configHandler;
	private final TaskRepository taskRepository;
	/**
	 * User name captured at the start of every internalLogin; loginALM115 puts it in the XML body,
	 * and setLocation compares it with the current user to decide whether to rebuild the client.
	 */
	private String cachedUserName;
	/**
	 * Starts from the cached repository property (null if the property was never written) and is
	 * overwritten each time retrieveALIVersion runs.
	 */
	private QCConstants.ALIVersion aliVersion;
	/**
	 * Assigned only at the end of a successful internalLogin, so it is null before the first
	 * login; the SCM URL builders and getServerEdition read it.
	 */
	private QCConstants.QCServerMinorVersion minorVersion;
	/**
	 * Per-thread flag raised for the duration of internalLogin so that code on the same thread can
	 * ask isLoginInProgress whether a request belongs to the login itself; every thread starts
	 * with false.
	 */
	private final ThreadLocal<Boolean> isLoginInProgress = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return false;
		}
	};

	/**
	 * Fixed at construction by determineClientVersion; when it is AGM, loginALM115 skips the
	 * site-session request and reports AGILE_MANAGER directly.
	 */
	private final QCConstants.QCClientVersion clientVersion;

	public RestfulALM11Client(TaskRepository taskRepository, AbstractWebLocation location,
			QCRepositoryConfiguration repoConfig) {
		// Order: the ALI version comes from the repository property before the HTTP client exists,
		// the configuration handler is given this client object, and the client version is derived
		// last from repository settings only.
		this.taskRepository = taskRepository;
		aliVersion = getCachedALIVersion(taskRepository);
		this.repoConfig = repoConfig;

		configHandler = new QCRepositoryConfigurationHandler(this);

		client = createClient(location);
		clientVersion = determineClientVersion(taskRepository);
	}

	/**
	 * Maps the repository settings to the client version used at runtime. Traces: an OTA setting
	 * always yields REST_ALM_11; AUTOMATIC with no stored minor version yields AGM when the URL
	 * path starts with /agm and REST_ALM_11 otherwise; once a login has stored a minor version, an
	 * Agile Manager minor version yields AGM and any other yields REST_ALM_11, whatever was
	 * configured; a non-automatic setting without a minor version is returned unchanged.
	 */
	private static QCConstants.QCClientVersion determineClientVersion(TaskRepository taskRepository) {
		QCConstants.QCClientVersion clientVersion = QCUtil.getClientVersionFromTaskRepository(taskRepository);
		QCConstants.QCServerMinorVersion minorVersion = ALM11RestUtil.getMinorVersion(taskRepository);
		if (clientVersion.isOTA()) {
			return QCConstants.QCClientVersion.REST_ALM_11;
		} else {
			// automatically determine client version
			if ((clientVersion == QCConstants.QCClientVersion.AUTOMATIC) && (minorVersion == null)) {
				if (looksLikeAgm(taskRepository.getUrl())) {
					return QCConstants.QCClientVersion.AGM;
				} else {
					return QCConstants.QCClientVersion.REST_ALM_11;
				}
			} else {
				if (minorVersion != null) {
					return minorVersion.isAgileManager() ? QCConstants.QCClientVersion.AGM
							: QCConstants.QCClientVersion.REST_ALM_11;
				}
				return clientVersion;
			}
		}
	}

	private static boolean looksLikeAgm(String repositoryUrl) {
		try {
			return new URL(repositoryUrl).getPath().startsWith("/agm");
		} catch (MalformedURLException e) {
			return false;
		}
	}

	private CommonHttpClient createClient(AbstractWebLocation location) {
		// The anonymous subclass connects the HTTP client's authentication step to internalLogin,
		// so the first request that needs credentials logs in with full URL validation.
		return new CommonHttpClient(location) {
			@Override
			protected boolean authenticate(IOperationMonitor monitor) throws IOException {
				try {
					internalLogin(monitor);
					return true;
				} catch (CoreException e) {
					// a login failure with code 3 is reported as a failed authentication
					if (e.getStatus() instanceof RepositoryStatus
							&& ((RepositoryStatus) e.getStatus()).getCode() == 3) {
						return false;
					}
					// Any other login failure is wrapped as an IOException, so it surfaces from
					// the request that triggered authentication instead of as a plain rejected
					// login.
					throw new IOException(e);
				}
			}
		};
	}

	@Override
	public QCRepositoryConfiguration getRepositoryConfiguration() {
		return repoConfig;
	}

	/**
	 * Uses two GET requests: a customization-version probe and, only if the probe answers 200, the
	 * customization itself. A non-200 answer to either yields null instead of an exception;
	 * downloadCustomization passes that on and setIdeCustomization then picks the default
	 * customization.
	 */
	public IDECustomization getIDECustomization(IProgressMonitor progressMonitor) throws CoreException {
		final IOperationMonitor monitor = ProgressUtil.convert(progressMonitor,
				Messages.RestfulALM11Client_Downloading_IDE_Customization, 4);
		return new ALMOperation<IDECustomization>(this) {
			@Override
			public IDECustomization execute() throws IOException, CoreException, JAXBException {

				String customizationVersionUrl = ALM11RestUtil
						.getCustomizationVersionUrl(RestfulALM11Client.this.client.getLocation());
				CommonHttpMethod getCustomizationVersionMethod = createGetMethod(customizationVersionUrl);
				try {
					execute(getCustomizationVersionMethod, monitor.newChild(1));
					// The version endpoint acts as a gate: when it is not available the
					// customization URL is not requested at all.
					if (getCustomizationVersionMethod.getStatusCode() != 200) {
						return null;
					}
				} finally {
					getCustomizationVersionMethod.releaseConnection(monitor);
				}

				String url = ALM11RestUtil.getCustomizationUrl(RestfulALM11Client.this.client.getLocation());
				CommonHttpMethod getCustomizationMethod = createGetMethod(url);
				// accept any content type
				getCustomizationMethod.removeRequestHeader("Accept");
				try {
					execute(getCustomizationMethod, monitor.newChild(1));
					if (getCustomizationMethod.getStatusCode() != 200) {
						return null;
					}

					// The body is parsed into an IDECustomization while the connection is still
					// open; it is released only in the finally below.
					InputStream in = getCustomizationMethod.getResponseBodyAsStream(monitor.newChild(1));
					return IDECustomizationUtil.getIDECustomizationFromStream(in);
				} finally {
					// done() runs before the release in this finally, so the monitor is closed
					// even when reading or parsing the stream throws.
					monitor.done();
					getCustomizationMethod.releaseConnection(monitor);
				}
			}
		}.run();
	}

	/**
	 * Agile Manager repositories get null without any request, and downloadWorkflowScript stores
	 * that as the workflow. Otherwise the same version probe as getIDECustomization gates a
	 * request to the workflow URL, whose body is returned as text after
	 * QCUtil.copyAndCleanByteStream.
	 */
	public String getWorkflowScript(IProgressMonitor progressMonitor) throws CoreException {

		if (QCUtil.isAgileManager(taskRepository)) {
			return null;
		}

		final IOperationMonitor monitor = ProgressUtil.convert(progressMonitor,
				Messages.RestfulALM11Client_Downloading_IDE_Customization, 4);
		return new ALMOperation<String>(this) {
			@Override
			public String execute() throws IOException, CoreException, JAXBException {

				String customizationVersionUrl = ALM11RestUtil
						.getCustomizationVersionUrl(RestfulALM11Client.this.client.getLocation());
				CommonHttpMethod getCustomizationVersionMethod = createGetMethod(customizationVersionUrl);
				// Unlike getIDECustomization, the version probe here also drops the Accept header,
				// so the server may answer with any content type.
				getCustomizationVersionMethod.removeRequestHeader("Accept");
				try {
					execute(getCustomizationVersionMethod, monitor.newChild(1));
					if (getCustomizationVersionMethod.getStatusCode() != 200) {
						return null;
					}
				} finally {
					getCustomizationVersionMethod.releaseConnection(monitor);
				}

				String url = ALM11RestUtil.getWorkflowUrl(RestfulALM11Client.this.client.getLocation());
				CommonHttpMethod getCustomizationMethod = createGetMethod(url);
				// accept any content type
				getCustomizationMethod.removeRequestHeader("Accept");
				try {
					execute(getCustomizationMethod, monitor.newChild(1));
					if (getCustomizationMethod.getStatusCode() != 200) {
						return null;
					}

					InputStream in = getCustomizationMethod.getResponseBodyAsStream(monitor.newChild(1));
					return QCUtil.getStringFromStream(QCUtil.copyAndCleanByteStream(in));
				} finally {
					monitor.done();
					getCustomizationMethod.releaseConnection(monitor);
				}
			}
		}.run();

	}

	/**
	 * Builds the single-entity URL from the kind's plural REST name and the id; when no URL can be
	 * built, a CoreException with code 7 naming the formatted id and location is thrown instead of
	 * sending a request.
	 */
	private Entity getEntityItem(final QCConstants.QCTaskKind kind, final long entityId, final IOperationMonitor monitor)
			throws CoreException {

		String url = ALM11RestUtil.getEntityUrl(client.getLocation(), kind.getAlmTaskKindPlural(), entityId);
		if (url == null) {
			throw new CoreException(
					new RepositoryStatus(
							taskRepository,
							IStatus.ERROR,
							"com.selvovo.hp.qc.core",
							7,
							NLS.bind(Messages.RestfulALM11Client_Unable_to_Create_url_for_entity_X_in_Y, new Object[] {
									QCUtil.getFormattedId(kind, entityId), client.getLocation() })));
		}
		return getEntity(url, monitor);
	}

	/**
	 * Fetches one entity and unmarshals it; checkResponse is told to expect 200 before the body is
	 * read, and each of the request and the body read takes its own child of the monitor.
	 */
	private Entity getEntity(final String url, final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<Entity>(this) {
			@Override
			public Entity execute() throws IOException, CoreException, JAXBException {
				CommonHttpMethod method = createGetMethod(url);
				try {
					execute(method, monitor.newChild(1));
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor.newChild(1));
					return unmarshal(parse(in, url), Entity.class);
				} finally {
					method.releaseConnection(monitor);
				}
			}

		}.run();

	}

	/**
	 * The repository configuration acts as a cache: a folder already stored there costs no
	 * request, and a freshly fetched folder is added to it for the next lookup in the same subject
	 * chain.
	 */
	private QCTestFolder getTestFolder(final long folderId, final IOperationMonitor monitor) throws CoreException {
		QCTestFolder folder = repoConfig.getTestFolder(folderId);
		if (folder == null) {
			String url = ALM11RestUtil.getTestFolderUrl(client.getLocation(), folderId);
			Entity e = getEntity(url, monitor);
			if (e != null) {
				folder = QCTestFolder.unmarshal(e);
			}
			repoConfig.addTestFolder(folder);
		}
		return folder;
	}

	/**
	 * Returns requirement type name mapped to numeric id. Ids must be plain digits: id "12" is
	 * stored as 12L, while "-1" or "abc" fails NumberUtils.isDigits and the type is skipped. Two
	 * types with the same name keep the id read last.
	 */
	public Map<String, Long> getRequirementTypes(final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<Map<String, Long>>(this) {
			@Override
			public Map<String, Long> execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getRequirementTypesUrl(client.getLocation());
				CommonHttpMethod method = createGetMethod(url);
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					Types entities = unmarshal(parse(in, url), Types.class);
					Map<String, Long> requirementTypes = new HashMap<String, Long>();
					if (entities != null) {
						List<Type> typeList = entities.getType();
						if (typeList != null) {
							for (Type type : typeList) {
								if (NumberUtils.isDigits(type.getId())) {
									requirementTypes.put(type.getName(), NumberUtils.toLong(type.getId()));
								}
							}
						}
					}
					return requirementTypes;
				} finally {
					method.releaseConnection(monitor);
				}
			}
		}.run();
	}

	/**
	 * Indexes the kind's value lists by list name; lists QCFieldList.unmarshal rejects are skipped
	 * and a repeated list name replaces the earlier entry. getFields receives these lists to
	 * attach allowed values to fields.
	 */
	public Map<String, QCFieldList> getFieldsLists(final QCConstants.QCTaskKind taskKind, final IOperationMonitor monitor)
			throws CoreException {
		return new ALMOperation<Map<String, QCFieldList>>(this) {
			@Override
			public Map<String, QCFieldList> execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getFieldsListsUrl(client.getLocation(), taskKind);
				CommonHttpMethod method = createGetMethod(url);
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					Lists entities = unmarshal(parse(in, url), Lists.class);
					Map<String, QCFieldList> fieldLists = new HashMap<String, QCFieldList>();
					if (entities != null) {
						List<Lists.List> lists = entities.getList();
						if (lists != null) {
							for (Lists.List list : lists) {
								QCFieldList fieldList = QCFieldList.unmarshal(list);
								if (fieldList != null) {
									fieldLists.put(fieldList.getListName(), fieldList);
								}
							}
						}
					}
					return fieldLists;
				} finally {
					method.releaseConnection(monitor);
				}
			}
		}.run();
	}

	/**
	 * Two paged queries in a fixed order: release folders first, because QCRelease.unmarshal
	 * receives the folder map to resolve each release's folder, then the releases themselves. The
	 * releases URL depends on the minor version that the last login stored on the repository.
	 */
	public Map<Long, QCRelease> getReleases(final IOperationMonitor opMon) throws CoreException {
		final IOperationMonitor monitor = ProgressUtil.convert(opMon);
		return new ALMOperation<Map<Long, QCRelease>>(this) {

			@Override
			public Map<Long, QCRelease> execute() throws IOException, CoreException, JAXBException {
				String releaseFoldersUrl = ALM11RestUtil.getReleaseFoldersUrl(client.getLocation());
				final Map<Long, QCReleaseFolder> releaseFolders = new HashMap<Long, QCReleaseFolder>();
				getPagedEntities(releaseFoldersUrl, new AbstractPagedResponseHandler() {
					@Override
					public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor)
							throws CoreException {
						QCReleaseFolder release = QCReleaseFolder.unmarshal(entity);
						if (release != null) {
							releaseFolders.put(release.getId(), release);
						}
					}
				}, monitor);
				String url = ALM11RestUtil.getReleasesUrl(
						QCUtil.getServerMinorVersionFromTaskRepository(taskRepository), client.getLocation());
				final Map<Long, QCRelease> releasesLists = new HashMap<Long, QCRelease>();
				getPagedEntities(url, new AbstractPagedResponseHandler() {
					@Override
					public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor)
							throws CoreException {
						QCRelease release = QCRelease.unmarshal(entity, releaseFolders);
						if (release != null) {
							releasesLists.put(release.getId(), release);
						}
					}
				}, monitor);
				return releasesLists;
			}
		}.run();
	}

	/**
	 * Cycles are resolved against the releases map passed in, so releases must be loaded first;
	 * downloadCycles passes the releases already added to the new configuration.
	 */
	public Map<Long, QCCycle> getCycles(final Map<Long, QCRelease> releases, IOperationMonitor opMon) throws CoreException {

		final IOperationMonitor monitor = ProgressUtil.convert(opMon);

		return new ALMOperation<Map<Long, QCCycle>>(this) {

			@Override
			public Map<Long, QCCycle> execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getCyclesUrl(client.getLocation());
				final Map<Long, QCCycle> cyclesLists = new HashMap<Long, QCCycle>();
				getPagedEntities(url, new AbstractPagedResponseHandler() {
					@Override
					public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor)
							throws CoreException {
						QCCycle cycle = QCCycle.unmarshal(entity, releases);
						if (cycle != null) {
							cyclesLists.put(cycle.getId(), cycle);
						}
					}
				}, monitor);
				return cyclesLists;
			}
		}.run();
	}

	/**
	 * Kinds without attachment support raise UnsupportedOperationException rather than
	 * CoreException, so callers check supportsAttachments first, as createItemFromEntity does.
	 * Each paged entity is unmarshalled together with the attachments URL; rejected entities are
	 * skipped.
	 */
	public List<QCAttachment> getAttachments(final QCConstants.QCTaskKind kind, final long entityId, final IOperationMonitor monitor)
			throws CoreException {

		return new ALMOperation<List<QCAttachment>>(this) {
			@Override
			public List<QCAttachment> execute() throws IOException, CoreException, JAXBException {
				if (!kind.supportsAttachments()) {
					throw new UnsupportedOperationException(NLS.bind("Kind {0} does not support attachments", kind));
				}
				final String url = ALM11RestUtil.getAttachmentsUrl(client.getLocation(), kind.getAlmTaskKindPlural(), entityId);
				final List<QCAttachment> attachments = new ArrayList<QCAttachment>();
				getPagedEntities(url, new AbstractPagedResponseHandler() {
					@Override
					public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor)
							throws CoreException {
						QCAttachment attachment = QCAttachment.unmarshal(entity, url);
						if (attachment != null) {
							attachments.add(attachment);
						}
					}
				}, monitor);
				return attachments;
			}
		}.run();

	}

	/**
	 * A failed download is logged and leaves the new configuration without users; the refresh in
	 * fetchBareConfiguration goes on to releases and cycles.
	 */
	public void downloadUsers(QCRepositoryConfiguration newRepoConfig, IOperationMonitor monitor) {
		monitor.subTask(Messages.RestfulALM11Client_Downloading_users);
		try {
			newRepoConfig.addUsers(getUsers(monitor.newChild(1)));
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core",
					Messages.RestfulALM11Client_Unable_to_retrieve_users, e));
		}
	}

	/**
	 * Keyed by user name, so a repeated name keeps the last user read. The Accept header is
	 * removed before sending, and users that QCUser.unmarshal rejects are skipped.
	 * fetchBareConfiguration later looks up the repository user's display name in this map.
	 */
	public Map<String, QCUser> getUsers(final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<Map<String, QCUser>>(this) {

			@Override
			public Map<String, QCUser> execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getUsersUrl(client.getLocation());
				CommonHttpMethod method = createGetMethod(url);
				method.removeRequestHeader("Accept");
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					Users users = unmarshal(parse(in, url), Users.class);
					Map<String, QCUser> usersList = new HashMap<String, QCUser>();
					if (users != null) {
						List<User> entityList = users.getUser();
						if (entityList != null) {
							for (User u : entityList) {
								QCUser user = QCUser.unmarshal(u);
								if (user != null) {
									usersList.put(user.getUsername(), user);
								}
							}
						}
					}
					return usersList;
				} finally {
					method.releaseConnection(monitor);
				}
			}
		}.run();

	}

	/**
	 * Like downloadUsers, a failed team download is logged and does not stop the configuration
	 * refresh.
	 */
	private void downloadTeams(QCRepositoryConfiguration newRepoConfig, IOperationMonitor parentMonitor) {
		IOperationMonitor monitor = parentMonitor;
		monitor.subTask(Messages.RestfulALM11Client_Downloading_Teams);
		try {
			newRepoConfig.addTeams(getTeams(monitor.newChild(1)));
		} catch (CoreException e) {
			// log and continue
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core",
					Messages.RestfulALM11Client_Unable_to_retrieve_teams, e));
		}
	}

	/**
	 * Paged query keyed by team id; teams that fail to unmarshal are skipped.
	 */
	public Map<Long, QCTeam> getTeams(final IOperationMonitor opMon) throws CoreException {
		final IOperationMonitor monitor = ProgressUtil.convert(opMon);
		return new ALMOperation<Map<Long, QCTeam>>(this) {

			@Override
			public Map<Long, QCTeam> execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getTeamsUrl(client.getLocation());
				final Map<Long, QCTeam> teams = new HashMap<Long, QCTeam>();
				getPagedEntities(url, new AbstractPagedResponseHandler() {

					@Override
					public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor)
							throws CoreException {
						QCTeam team = QCTeam.unmarshal(entity);
						if (team != null) {
							teams.put(team.getId(), team);
						}
					}
				}, monitor);
				return teams;
			}
		}.run();
	}

	/**
	 * Collects the group names of the given user into an array; groups with no name element are
	 * skipped, and a response without groups gives an empty array.
	 */
	public String[] getGroupsForUser(final String userName, final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<String[]>(this) {
			@Override
			public String[] execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getUserGroupsUrl(client.getLocation(), userName);

				CommonHttpMethod method = createGetMethod(url);
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					Groups groups = unmarshal(parse(in, url), Groups.class);
					List<String> groupList = new ArrayList<String>();
					if (groups != null) {
						List<Group> entityList = groups.getGroup();
						if (entityList != null) {
							for (Group group : entityList) {
								if (group != null && group.getName() != null) {
									groupList.add(group.getName().getValue());
								}
							}
						}
					}
					return groupList.toArray(new String[groupList.size()]);
				} finally {
					method.releaseConnection(monitor);
				}
			}
		}.run();
	}

	/**
	 * Requests JSON rather than XML and parses it with Gson into the json User model; each product
	 * group id becomes one workspace id, in response order. downloadWorkspacesForUser passes these
	 * ids straight to getWorkspaces.
	 */
	public Long[] getUserWorkspaces(final String userName, final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<Long[]>(this) {
			@Override
			public Long[] execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getUserWorkspacesUrl(client.getLocation(), userName);

				CommonHttpMethod method = createGetMethod(url);
				method.setRequestHeader("Accept", "application/json");
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					com.selvovo.internal.hp.qc.core.model.json.User user = new GsonBuilder().create().fromJson(
							new InputStreamReader(in), com.selvovo.internal.hp.qc.core.model.json.User.class);

					List<Long> workspaces = new ArrayList<Long>();
					for (ProductGroup group : user.getProductGroups()) {
						workspaces.add(group.getProductGroupId());
					}

					return workspaces.toArray(new Long[workspaces.size()]);
				} finally {
					method.releaseConnection(monitor);
				}
			}
		}.run();
	}

	/**
	 * Workspaces are first collected into a sorted set, so their order follows AGMWorkspace's
	 * natural ordering. Maps.uniqueIndex then keys them by id in that order and throws
	 * IllegalArgumentException if two workspaces report the same id.
	 */
	public Map<Long, AGMWorkspace> getWorkspaces(final IOperationMonitor opMon, final Long... workspaceIds) throws CoreException {
		final IOperationMonitor monitor = ProgressUtil.convert(opMon);
		return new ALMOperation<Map<Long, AGMWorkspace>>(this) {

			@Override
			public Map<Long, AGMWorkspace> execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getWorkspacesUrl(client.getLocation(), workspaceIds);
				final SortedSet<AGMWorkspace> workspaces = Sets.newTreeSet();
				getPagedEntities(url, new AbstractPagedResponseHandler() {

					@Override
					public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor)
							throws CoreException {
						AGMWorkspace workspace = AGMWorkspace.unmarshal(entity);
						if (workspace != null) {
							workspaces.add(workspace);
						}
					}
				}, monitor);
				return Maps.uniqueIndex(workspaces, new Function<AGMWorkspace, Long>() {
					@Override
					public Long apply(AGMWorkspace workspace) {
						return workspace.getId();
					}
				});
			}
		}.run();
	}

	/**
	 * Downloads the field definitions of one kind and unmarshals each with the given field lists
	 * so list-typed fields get their values. Every accepted field passes through updateFieldName,
	 * which relabels some fields on Agile Manager; a null URL aborts with code 7.
	 */
	public List<QCField> getFields(final QCConstants.QCTaskKind kind, final String userName,
			final Collection<QCFieldList> fieldLists, final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<List<QCField>>(this) {

			@Override
			public List<QCField> execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getFieldsUrl(client.getLocation(), kind);
				if (url == null) {
					throw new CoreException(
							new RepositoryStatus(
									taskRepository,
									IStatus.ERROR,
									"com.selvovo.hp.qc.core",
									7,
									NLS.bind(Messages.RestfulALM11Client_Unable_to_creat_url_for_fields_X_in_Y,
											new Object[] { kind.getQcTaskKind(), client.getLocation() })));
				}
				CommonHttpMethod method = createGetMethod(url);
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					Fields fields = unmarshal(parse(in, url), Fields.class);
					List<QCField> fieldMap = new ArrayList<QCField>();
					for (Field field : fields.getField()) {
						QCField qcField = QCField.unmarshal(field, kind, fieldLists);
						if (qcField != null) {
							updateFieldName(kind, qcField);
							fieldMap.add(qcField);
						}
					}

					return fieldMap;
				} finally {
					method.releaseConnection(monitor);
				}
			}
		}.run();
	}

	/**
	 * Returns favorites grouped by task kind name and then by favorite id. Folders are optional:
	 * without a folder URL a warning is logged and favorites are unmarshalled against an empty
	 * folder map. A missing favorites URL, by contrast, is an error with code 7.
	 */
	public Map<String, Map<String, QCFavoriteQuery>> getFavorites(final IOperationMonitor opMon) throws CoreException {
		final IOperationMonitor monitor = ProgressUtil.convert(opMon);
		return new ALMOperation<Map<String, Map<String, QCFavoriteQuery>>>(this) {
			@Override
			public Map<String, Map<String, QCFavoriteQuery>> execute() throws IOException, CoreException, JAXBException {
				// folders
				final Map<Long, QCFavoriteFolder> folders = new HashMap<Long, QCFavoriteFolder>();
				String folderUrl = ALM11RestUtil.getFavoriteFoldersUrl(client.getLocation());
				if (folderUrl != null) {
					getPagedEntities(folderUrl, new AbstractPagedResponseHandler() {
						@Override
						public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor)
								throws CoreException {
							QCFavoriteFolder favoriteFolder = QCFavoriteFolder.unmarshal(entity);
							if (favoriteFolder != null) {
								folders.put(favoriteFolder.getId(), favoriteFolder);
							}
						}
					}, monitor);
				} else {
					TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core", NLS.bind(
							Messages.RestfulALM11Client_Unable_to_create_url_fav_folders_in_X,
							new Object[] { client.getLocation() })));
				}

				String favoritesUrl = ALM11RestUtil.getFavoritesUrl(client.getLocation());
				if (favoritesUrl == null) {
					throw new CoreException(
							new RepositoryStatus(
									taskRepository,
									IStatus.ERROR,
									"com.selvovo.hp.qc.core",
									7,
									NLS.bind(Messages.RestfulALM11Client_Unable_to_create_url_for_favorites_in_x,
											new Object[] { client.getLocation() })));
				}
				CommonHttpMethod getFavoritesMethod = createGetMethod(favoritesUrl);
				try {
					execute(getFavoritesMethod, monitor);
					checkResponse(getFavoritesMethod, 200, monitor);
					InputStream in = getFavoritesMethod.getResponseBodyAsStream(monitor);
					Favorites favorites = unmarshal(parse(in, favoritesUrl), Favorites.class);
					// Example: favorites A and B of kind K1 and C of kind K2 give {K1: {A, B}, K2:
					// {C}}; an inner map is created the first time its kind appears.
					Map<String, Map<String, QCFavoriteQuery>> favoritesList = new HashMap<String, Map<String, QCFavoriteQuery>>();

					if (favorites != null) {
						for (Favorite favoriteElement : favorites.getFavorite()) {
							QCFavoriteQuery favorite = QCFavoriteQuery.unmarshal(favoriteElement, folders);
							if (favorite != null) {
								Map<String, QCFavoriteQuery> list = favoritesList.get(favorite.getQcTaskKind());
								if (list == null) {
									list = new HashMap<String, QCFavoriteQuery>();
									favoritesList.put(favorite.getQcTaskKind(), list);
								}
								list.put(favorite.getId(), favorite);
							}
						}
					}
					return favoritesList;
				} finally {
					getFavoritesMethod.releaseConnection(monitor);
				}
			}
		}.run();
	}

	@Override
	public Map<Long, ScmBranchRelease> getScmBranchReleases(IProgressMonitor monitor) throws CoreException {
		// The IProgressMonitor overloads in this group only convert the monitor and delegate to
		// the IOperationMonitor variant that does the request.
		return getScmBranchReleases(ProgressUtil.convert(monitor));
	}

	/**
	 * Paged query keyed by id. retrieveALIVersion treats a successful call as the sign that ALI
	 * version 1.1 is available.
	 */
	public Map<Long, ScmBranchRelease> getScmBranchReleases(final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<Map<Long, ScmBranchRelease>>(this) {
			@Override
			public Map<Long, ScmBranchRelease> execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getScmBranchReleasesUrl(client.getLocation());
				final Map<Long, ScmBranchRelease> scmBranchReleases = new HashMap<Long, ScmBranchRelease>();
				getPagedEntities(url, new AbstractPagedResponseHandler() {
					@Override
					public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor submonitor)
							throws CoreException {
						ScmBranchRelease scmBranchRelease = ScmBranchRelease.unmarshal(entity);
						if (scmBranchRelease != null) {
							scmBranchReleases.put(scmBranchRelease.getId(), scmBranchRelease);
						}
					}
				}, monitor);
				return scmBranchReleases;
			}
		}.run();
	}

	@Override
	public ScmBranch getScmBranch(long id, IProgressMonitor monitor) throws CoreException {
		return getScmBranch(id, ProgressUtil.convert(monitor));
	}

	/**
	 * The URL depends on the minor version recorded by the last login, which is still null if no
	 * login has completed on this client.
	 */
	public ScmBranch getScmBranch(final long id, final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<ScmBranch>(this) {
			@Override
			public ScmBranch execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getScmBranchUrl(getServerMinorVersion(), client.getLocation(), id);
				CommonHttpMethod method = createGetMethod(url);
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					Entity entity = unmarshal(parse(in, url), Entity.class);
					return ScmBranch.unmarshal(entity);
				} finally {
					method.releaseConnection(monitor);
				}
			}
		}.run();
	}

	@Override
	public ScmRepository getScmRepository(long id, IProgressMonitor monitor) throws CoreException {
		return getScmRepository(id, ProgressUtil.convert(monitor));
	}

	public ScmRepository getScmRepository(final long id, final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<ScmRepository>(this) {
			@Override
			public ScmRepository execute() throws IOException, CoreException, JAXBException {
				// As in getScmBranch, the URL choice depends on the minor version from the last
				// login.
				String url = ALM11RestUtil.getScmRepositoryUrl(getServerMinorVersion(), client.getLocation(), id);
				CommonHttpMethod method = createGetMethod(url);
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					Entity entity = unmarshal(parse(in, url), Entity.class);
					return ScmRepository.unmarshal(entity);
				} finally {
					method.releaseConnection(monitor);
				}
			}
		}.run();
	}

	@Override
	public BuildServer getBuildServer(long id, IProgressMonitor monitor) throws CoreException {
		return getBuildServer(id, ProgressUtil.convert(monitor));
	}

	/**
	 * Single-entity GET expecting 200, unmarshalled through BuildServer.unmarshal.
	 */
	public BuildServer getBuildServer(final long id, final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<BuildServer>(this) {
			@Override
			public BuildServer execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getBuildServerUrl(client.getLocation(), id);
				CommonHttpMethod method = createGetMethod(url);
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					Entity entity = unmarshal(parse(in, url), Entity.class);
					return BuildServer.unmarshal(entity);
				} finally {
					method.releaseConnection(monitor);
				}
			}
		}.run();

	}

	@Override
	public Map<Long, BuildType> getBuildTypes(IProgressMonitor monitor) throws CoreException {
		return getBuildTypes(ProgressUtil.convert(monitor));
	}

	/**
	 * Paged query keyed by id. retrieveALIVersion treats success here, after a successful
	 * branch-release query, as ALI version 2.0.
	 */
	public Map<Long, BuildType> getBuildTypes(final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<Map<Long, BuildType>>(this) {
			@Override
			public Map<Long, BuildType> execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getBuildTypesUrl(client.getLocation());
				final Map<Long, BuildType> buildTypes = new HashMap<Long, BuildType>();
				getPagedEntities(url, new AbstractPagedResponseHandler() {
					@Override
					public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor submonitor)
							throws CoreException {
						BuildType buildType = BuildType.unmarshal(entity);
						if (buildType != null) {
							buildTypes.put(buildType.getId(), buildType);
						}
					}
				}, monitor);
				return buildTypes;
			}
		}.run();
	}

	@Override
	public BuildType getBuildType(long id, IProgressMonitor monitor) throws CoreException {
		return getBuildType(id, ProgressUtil.convert(monitor));
	}

	/**
	 * Single-entity GET expecting 200, unmarshalled through BuildType.unmarshal.
	 */
	public BuildType getBuildType(final long id, final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<BuildType>(this) {
			@Override
			public BuildType execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getBuildTypeUrl(client.getLocation(), id);
				CommonHttpMethod method = createGetMethod(url);
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					Entity entity = unmarshal(parse(in, url), Entity.class);
					return BuildType.unmarshal(entity);
				} finally {
					method.releaseConnection(monitor);
				}
			}
		}.run();
	}

	@Override
	public boolean login(boolean validateFullUrl, IProgressMonitor monitor) throws CoreException {
		try {
			internalLogin(validateFullUrl, ProgressUtil.convert(monitor));
			return true;
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * Variant used by the HTTP client's authenticate hook, by validate and by
	 * fetchBareConfiguration; it always validates the full URL.
	 */
	protected void internalLogin(IOperationMonitor monitor) throws CoreException {
		internalLogin(true, monitor);
	}

	/**
	 * Establish an authenticated connection with the QC server, using the credentials of the task repository. The
	 * ALM 11.5 login is tried first, then the ALM 11 login. The detected server version is stored on the task
	 * repository.
	 * 
	 * @param validateUrl
	 *            whether the full url is validated
	 * @param monitor
	 *            progress monitor
	 * @throws CoreException
	 *             thrown if the login fails
	 */
	protected void internalLogin(boolean validateUrl, IOperationMonitor monitor) throws CoreException {
		// Locking on the shared TaskRepository serialises logins across threads using this
		// repository, so the two login attempts and the two version properties are never
		// interleaved between threads.
		synchronized (taskRepository) {
			try {
				isLoginInProgress.set(true);

				// Login
				cachedUserName = getUserName();
				QCConstants.QCServerMinorVersion minorVersion = null;
				// loginALM115 returns null only when its endpoint answers 404; any other failure
				// throws, and the ALM 11 login is then not tried.
				minorVersion = loginALM115(validateUrl, monitor);
				if (minorVersion == null) {
					minorVersion = loginALM11(validateUrl, monitor);
				}
				// The major version is always the ALM 11 value; the minor version name is what
				// tells 11.0, 11.5, 12 and Agile Manager apart.
				taskRepository.setProperty("com.selvovo.hp.qc.server.version",
						QCConstants.QCServerVersion.ALM_11.getMajorVersion());
				taskRepository.setProperty("com.selvovo.hp.qc.server.minor.version", minorVersion.name());
				this.minorVersion = minorVersion;
			} finally {
				// Cleared in finally so a failed login does not leave this thread marked as
				// logging in.
				isLoginInProgress.set(false);
			}
		}
	}

	/**
	 * Fallback login for ALM 11.0: a GET of the authentication URL with credentials sent
	 * preemptively, expecting 200. A null URL fails through checkUrlNotNull with code 11.
	 */
	protected QCConstants.QCServerMinorVersion loginALM11(final boolean validateUrl, final IOperationMonitor monitor)
			throws CoreException {
		return new ALMOperation<QCConstants.QCServerMinorVersion>(this) {
			@Override
			public QCConstants.QCServerMinorVersion execute() throws IOException, CoreException {
				try {
					// Preemptive sending is switched on only around this one request and switched
					// off in the outer finally, so later requests do not send credentials up front
					// even if this one throws.
					client.setAuthenticationPreemptive(true);
					String authUrl = ALM11RestUtil.getAuthenticationUrl(client.getLocation(), validateUrl);
					checkUrlNotNull(authUrl);
					CommonGetMethod alm11LoginMethod = createGetMethod(authUrl);
					try {
						execute(alm11LoginMethod, monitor);
						checkResponse(alm11LoginMethod, 200, monitor);
					} finally {
						alm11LoginMethod.releaseConnection(monitor);
					}
				} finally {
					client.setAuthenticationPreemptive(false);
				}

				return QCConstants.QCServerMinorVersion.ALM_11_0;
			}
		}.run();
	}

	/**
	 * Attempt to login using ALM 11.5 Patch 1 or ALM 12 method.
	 * 
	 * @param validateUrl
	 * @param monitor
	 * @return the minor version, or null if the authentication url does not exist on the server.
	 * @throws CoreException
	 */
	protected QCConstants.QCServerMinorVersion loginALM115(final boolean validateUrl, final IOperationMonitor monitor)
			throws CoreException {
		// Sends the user and password as an XML document to the ALM 11.5 authentication URL, then
		// decides the minor version from the site-session response, and for Agile Manager also
		// checks the tenant id.
		return new ALMOperation<QCConstants.QCServerMinorVersion>(this) {

			@Override
			public QCConstants.QCServerMinorVersion execute() throws IOException, CoreException {
				String alm115AuthUrl = ALM11RestUtil.getALM115AuthenticationUrl(client.getLocation(), validateUrl);
				checkUrlNotNull(alm115AuthUrl);
				CommonPostMethod alm115LoginMethod = createPostMethod(alm115AuthUrl);
				try {
					alm115LoginMethod.setRequestHeader("Content-Type", "application/xml");

					// Both values are XML-escaped so characters such as < or & cannot break the
					// document; a password a&b is sent as a&amp;b.
					alm115LoginMethod.setRequestEntity(new StringEntity(
							"<alm-authentication><user>" + StringEscapeUtils.escapeXml(cachedUserName)
									+ "</user><password>" + StringEscapeUtils.escapeXml(getPassword())
									+ "</password></alm-authentication>",
									ContentType.APPLICATION_XML));

					execute(alm115LoginMethod, monitor);
					if (alm115LoginMethod.getStatusCode() == 404) {
						// Does not exist on this version.
						return null;
					}
					checkResponse(alm115LoginMethod, 200, monitor);
					// Only reached after the authentication POST answered 200.
					QCConstants.QCServerMinorVersion minorVersion = startRestSessionAndGetMinorVersion();

					if (minorVersion.isAgileManager()) {
						// check the tenant id
						checkTenantId(taskRepository.getProperty("com.selvovo.hp.agm.tenantid"), monitor);
					}
					return minorVersion;
				} finally {
					alm115LoginMethod.releaseConnection(monitor);
				}
			}

			private QCConstants.QCServerMinorVersion startRestSessionAndGetMinorVersion() throws IOException,
					CoreException {
				// Agile Manager clients report AGILE_MANAGER without opening a site session.
				if (getClientVersion() == QCConstants.QCClientVersion.AGM) {
					// AGM clients skip the site session
					return QCConstants.QCServerMinorVersion.AGILE_MANAGER;
				}
				CommonPostMethod response = startRestSession();
				return getMinorVersionBySiteSessionResponse(response);
			}

			// The method object is returned after its connection has been released in the finally;
			// the caller only reads its status code.
			private CommonPostMethod startRestSession() throws IOException {
				String almSiteSessionUrl = ALM11RestUtil.getALMSiteSessionUrl(client.getLocation(), validateUrl);
				CommonPostMethod almSiteSessionMethod = createPostMethod(almSiteSessionUrl);
				try {
					execute(almSiteSessionMethod, monitor);
					return almSiteSessionMethod;
				} finally {
					almSiteSessionMethod.releaseConnection(monitor);
				}
			}

			/**
			 * 200 means ALM 11.5; any other status must be 201, which means ALM 12.
			 * 
			 * @throws CoreException
			 */
			private QCConstants.QCServerMinorVersion getMinorVersionBySiteSessionResponse(CommonPostMethod almSiteSessionResponse)
					throws CoreException {
				// Example traces: 200 gives ALM_11_5, 201 gives ALM_12, and any other code, such
				// as 401, falls through to the 201 case, where checkResponse is told that 201 was
				// the expected status.
				switch (almSiteSessionResponse.getStatusCode()) {
				case 200:
					// this is 11.5
					return QCConstants.QCServerMinorVersion.ALM_11_5;
				default:
				case 201:
					checkResponse(almSiteSessionResponse, 201, monitor);
					return QCConstants.QCServerMinorVersion.ALM_12;
				}
			}

			// An empty tenant id fails immediately with code 3, which the authenticate hook
			// reports as failed authentication rather than an I/O error. If no matching tenant
			// cookie is stored yet, a GET on the domains URL with a TENANTID query parameter is
			// sent and the cookie store is checked once more.
			private void checkTenantId(String tenantId, IOperationMonitor monitor) throws CoreException, IOException {
				if (StringUtils.isEmpty(tenantId)) {
					throw new CoreException(new RepositoryStatus(Status.ERROR, "com.selvovo.hp.qc.core",
							3, "Cannot connect to Agile Manager without a tenant id",
							new Exception()));
				}
				if (!hasTenantIdCookie(tenantId)) {
					// this is needed in order to modify the cookie
					String domainUrl = getDomainsUrl();
					CommonHttpMethod method = createGetMethod(domainUrl + "?TENANTID=" + tenantId);

					try {
						execute(method, monitor);
						checkResponse(method, 200, monitor);
					} catch (CoreException e) {
						throw new CoreException(new RepositoryStatus(Status.ERROR, "com.selvovo.hp.qc.core",
								3, NLS.bind("Could not validate tenant id {0}", tenantId),
								e));
					} finally {
						method.releaseConnection(monitor);
					}
					// check again
					if (hasTenantIdCookie(tenantId)) {
					} else {
						// fail
						throw new CoreException(new RepositoryStatus(Status.ERROR, "com.selvovo.hp.qc.core",
								3, "Failed to get tenant ID cookie from server",
								new Exception()));
					}
				}
			}
		}.run();
	}

	/**
	 * Code 11 marks a URL that ALM11RestUtil could not build from the configured location; the
	 * message names that location.
	 */
	private void checkUrlNotNull(String url) throws CoreException {
		if (url == null) {
			throw new CoreException(new RepositoryStatus(Status.ERROR, "com.selvovo.hp.qc.core",
					11, NLS.bind(Messages.RestfulALM11Client_Invalid_URL_X, client.getLocation())));
		}
	}

	/**
	 * Protected so the tenant-id check can get the domains URL from an overriding implementation.
	 */
	protected String getDomainsUrl() {
		return ALM11RestUtil.getDomainsUrl(client.getLocation());
	}

	/**
	 * Scans every stored cookie. A tenant cookie with a different value is logged as an error
	 * (code 250) but the scan goes on, so a matching cookie later in the store still gives true.
	 * Example: cookies with values 5 and 7 and tenantId 7 log one error and return true; no tenant
	 * cookie at all returns false without logging.
	 */
	public boolean hasTenantIdCookie(String tenantId) {
		for (Cookie cookie : client.getHttpClient().getCookieStore().getCookies()) {
			if (TENANT_ID_COOKIE.equals(cookie.getName())) {
				if (tenantId.equals(cookie.getValue())) {
					return true;
				} else {
					TasktopStatusHandler.log(new Status(Status.ERROR, "com.selvovo.hp.qc.core", 250, NLS.bind(
							"Unexpected tenant ID cookie with value {0}. Expecting {1}.", cookie.getValue(), tenantId),
							new Exception()));
				}
			}
		}
		return false;
	}

	/**
	 * Clears the session cookies on ALM 12 servers.
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	public void disconnect(IOperationMonitor monitor) throws CoreException {
		// Only ALM 12 sessions are ended, by clearing the whole cookie store; the cast requires
		// the HTTP client to use a BasicCookieStore. For other minor versions the method does
		// nothing.
		if (QCConstants.QCServerMinorVersion.ALM_12.equals(ALM11RestUtil.getMinorVersion(taskRepository))) {
			((BasicCookieStore) client.getHttpClient().getCookieStore()).clear();
		}
	}

	public String getSupportedVersion() {
		return getServerVersion().getMajorVersion();
	}

	public QCConstants.QCServerVersion getServerVersion() {
		// Only ALM version supported for REST.
		return QCConstants.QCServerVersion.ALM_11;
	}

	@Override
	public QCItem getItem(final QCConstants.QCTaskKind kind, final long entityId, IProgressMonitor monitor) throws CoreException {
		return getItemInternal(kind, entityId, false, monitor);
	}

	/**
	 * Three progress units: configuration check, entity download and item assembly.
	 * setRequirementFolderField passes isPartial true to load parents without relations, subjects
	 * or attachments. A null entity ends in a CoreException with code 1.
	 */
	private QCItem getItemInternal(final QCConstants.QCTaskKind kind, final long entityId, final boolean isPartial,
			IProgressMonitor monitor) throws CoreException {
		IOperationMonitor operationMonitor = ProgressUtil.convert(monitor,
				NLS.bind(Messages.RestfulALM11Client_Downloading_task_X, QCUtil.getFormattedId(kind, entityId)), 3);

		ensureRepositoryConfiguration(operationMonitor.newChild(1));
		Entity entity = getEntityItem(kind, entityId, operationMonitor.newChild(1));
		if (entity != null) {
			return createItemFromEntity(entity, isPartial, Messages.RestfulALM11Client_Updating_task,
					operationMonitor.newChild(1));
		}
		throw new CoreException(
				new RepositoryStatus(
						taskRepository,
						IStatus.ERROR,
						"com.selvovo.hp.qc.core",
						1,
						Messages.RestfulALM11Client_Unable_to_retrieve_task));
	}

	@Override
	public void ensureRepositoryConfiguration(IProgressMonitor monitor) throws CoreException {
		// Delegates to the configuration handler, which was given this client at construction.
		configHandler.ensureConfiguration(monitor);
	}

	/**
	 * Unlike getItem, this neither ensures the configuration nor adds relations: the backlog item
	 * entity is unmarshalled directly with the current configuration, and a null URL aborts with
	 * code 7.
	 */
	public QCItem getBacklogItem(final long id, IProgressMonitor progressMonitor) throws CoreException {
		final IOperationMonitor monitor = ProgressUtil.convert(progressMonitor);
		return new ALMOperation<QCItem>(this) {
			@Override
			public QCItem execute() throws IOException, CoreException, JAXBException {
				monitor.subTask(NLS.bind(Messages.RestfulALM11Client_Retrieving_backlog_item_X, id));
				String url = ALM11RestUtil.getBacklogItemUrl(client.getLocation(), id);
				if (url == null) {
					throw new CoreException(
							new RepositoryStatus(
									taskRepository,
									IStatus.ERROR,
									"com.selvovo.hp.qc.core",
									7,
									NLS.bind(Messages.RestfulALM11Client_Unable_To_Create_url_bi_X, Long.valueOf(id))));
				}
				Entity entity = getEntity(url, monitor);
				if (entity != null) {
					return QCItem.unmarshal(entity, repoConfig);
				} else {
					return null;
				}
			}
		}.run();
	}

	/**
	 * Queries backlog items by the owning entity's id and kind. Only the first matching entity is
	 * kept; each further match is logged as an error, and null is returned when nothing matched.
	 */
	public QCItem findCorrespondingBacklogItem(final long entityId, final QCConstants.QCTaskKind kind,
			final IProgressMonitor monitor) throws CoreException {
		return new ALMOperation<QCItem>(this) {
			@Override
			public QCItem execute() throws IOException, CoreException, JAXBException {
				// query using the entity type and the entity id to find the associated backlog item
				IOperationMonitor operationMonitor = ProgressUtil.convert(monitor,
						Messages.RestfulALM11Client_Downloading_backlog_item, 1);
				operationMonitor.beginTask(Messages.RestfulALM11Client_Downloading_backlog_item, 1);

				String url = ALM11RestUtil.getBacklogItemQueryUrlForDefectOrRequirement(client.getLocation(), entityId,
						kind);
				// A one-element array lets the anonymous handler store the result, since captured
				// locals must be effectively final.
				final QCItem[] backlogItem = new QCItem[1];
				getPagedEntities(url, new AbstractPagedResponseHandler() {
					@Override
					public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor)
							throws CoreException {
						if (backlogItem[0] == null) {
							backlogItem[0] = QCItem.unmarshal(entity, repoConfig);
						} else {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", NLS.bind(
									"Found multiple backlog items for entity with id {0}", entityId), new Exception()));
						}
					}
				}, operationMonitor);
				return backlogItem[0];
			}
		}.run();
	}

	/**
	 * Collects the task ids of TASK entities whose release-backlog-item-id equals the given
	 * backlog item id; addAGMTaskRelationsForEntity adds them as children of the owning item.
	 */
	public Collection<String> getSubtasksIdsForBacklogItem(final Long entityId, final IProgressMonitor monitor)
			throws CoreException {
		return new ALMOperation<Collection<String>>(this) {
			@Override
			public Collection<String> execute() throws IOException, CoreException, JAXBException {
				IOperationMonitor operationMonitor = ProgressUtil.convert(monitor,
						Messages.RestfulALM11Client_Retrieving_backlog_item, 1);

				final Collection<String> taskIds = new ArrayList<String>();

				List<QCFilter> filterValues = new ArrayList<QCFilter>();
				// filter by the related backlog item:
				filterValues.add(new QCFilter("release-backlog-item-id", entityId.toString(), false));
				// getLocation() returns the same location as client.getLocation() used elsewhere.
				String getTasksUrl = ALM11RestUtil.getQueryUrl(getLocation(), QCConstants.QCTaskKind.TASK,
						filterValues, true, repoConfig);
				getPagedEntities(getTasksUrl, new AbstractPagedResponseHandler() {

					@Override
					public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor)
							throws CoreException {
						QCItem item = QCItem.unmarshal(entity, repoConfig);
						if (item != null) {
							taskIds.add(item.getTaskId());
						}
					}
				}, operationMonitor);
				return taskIds;
			}
		}.run();
	}

	public QCItem createItemFromEntity(Entity entity, boolean partial, String startingText, IOperationMonitor monitor)
			throws CoreException {
		// Flat variant: createItemFromNestedEntity differs only by passing true, which lets a
		// BACKLOG_ITEM entity be unmarshalled together with its item.
		return createItemFromEntity(entity, partial, startingText, monitor, false);
	}

	private QCItem createItemFromNestedEntity(Entity entity, boolean partial, String startingText,
			IOperationMonitor monitor) throws CoreException {
		return createItemFromEntity(entity, partial, startingText, monitor, true);
	}

	private QCItem createItemFromEntity(Entity entity, boolean partial, String startingText, IOperationMonitor monitor,
			boolean createNestedEntity) throws CoreException {
		// Seven progress units. Steps run in this order: unmarshal, fetch the backlog item if
		// needed, then for full items relations, subject path, attachments, image cache and
		// requirement folder. Attachments must be set before cacheRichContentImages, which reads
		// them back from the item.
		monitor.beginTask(Messages.RestfulALM11Client_Updating_task, 7);

		QCItem item = unmarshalCompleteItem(entity, partial, createNestedEntity);

		// Returns null when unmarshalling yields nothing or there is no repository configuration.
		if (item != null && repoConfig != null) {
			monitor.setTaskName(NLS.bind(Messages.RestfulALM11Client_X_Y, startingText,
					QCUtil.getFormattedId(item.getTaskId())));

			// download the Backlog Items (planning) tab info, if it needs
			// updating
			fetchBacklogItemIfNeeded(monitor.newChild(1), item);
			// Partial items, from partial queries or parent lookups, stop after the backlog item
			// step.
			if (!partial) {
				retrieveParentAndChildRelationsForItem(item, Policy.subMonitorFor(monitor, 1));

				QCConstants.QCTaskKind kind = item.getKind();
				handleSubject(monitor.newChild(1), item, kind);

				monitor.subTask(NLS.bind(Messages.RestfulALM11Client_Adding_attachments_to_X,
						QCUtil.getFormattedId(item.getTaskId())));
				if (item.getKind().supportsAttachments()) {
					item.setAttachments(getAttachments(kind, item.getId(), monitor.newChild(1)));
				}

				item.setImageBasePath(cacheRichContentImages(item, monitor.newChild(1)));

				// The RQ_REQ_FOLDER field is filled only for kinds and repositories that need it
				// and only when the item has a parent id.
				if (QCUtil.needsRequirementsFolderField(item.getKind(), taskRepository)) {
					if (item.hasValueFor("RQ_FATHER_ID")) {
						setRequirementFolderField(item, monitor.newChild(1));
					}
				}
			}
			monitor.done();
			return item;
		}

		return null;
	}

	/**
	 * Only in the nested case does a BACKLOG_ITEM entity go through unmarshalItemAndBacklogItem;
	 * every other entity uses the plain unmarshal with the partial flag.
	 */
	private QCItem unmarshalCompleteItem(Entity entity, boolean partial, boolean createNestedEntity) {
		if (createNestedEntity && QCConstants.QCTaskKind.getFromRestTaskKindSingular(entity.getType())
				== QCConstants.QCTaskKind.BACKLOG_ITEM) {
			return QCItem.unmarshalItemAndBacklogItem(entity, repoConfig, partial);
		}
		return QCItem.unmarshal(entity, repoConfig, partial);
	}

	/**
	 * Walks RQ_FATHER_ID upward, loading each parent as a partial REQUIREMENT, until the
	 * configuration knows a folder label for the current parent or the id is negative. Example:
	 * the item's father is 12, requirement 12 has no label and father 4, requirement 4 has one: 12
	 * is fetched once, the loop stops at 4 and RQ_REQ_FOLDER becomes "4". A non-numeric start
	 * converts to 0 and is looked up as requirement 0.
	 */
	private void setRequirementFolderField(QCItem item, IOperationMonitor monitor) throws CoreException {
		// walk up the parents until one with a known requirement folder label is found
		monitor.beginTask(Messages.RestfulALM11Client_looking_up_reqfolder, IProgressMonitor.UNKNOWN);
		String parentId = item.getFieldValue("RQ_FATHER_ID");
		long parentIdLong = NumberUtils.toLong(parentId);
		while (parentIdLong >= 0
				&& repoConfig.getRequirementFolderLabel(QCUtil.getTaskId(QCConstants.QCTaskKind.REQUIREMENT,
						parentIdLong)) == null) {
			QCItem parentItem = getItemInternal(QCConstants.QCTaskKind.REQUIREMENT, parentIdLong, true,
					monitor.newChild(1));
			parentId = parentItem.getFieldValue("RQ_FATHER_ID");
			// next parent
			parentIdLong = Long.parseLong(parentId);
		}
		monitor.done();

		item.setFieldValue("RQ_REQ_FOLDER", parentId);
	}

	/**
	 * Replaces each SUBJECT-typed field holding a positive folder id with that folder's path. A
	 * value of 0, a negative value or a non-number is left unchanged, and a failed lookup stores
	 * the placeholder subject instead of failing the item.
	 */
	private void handleSubject(IProgressMonitor monitor, QCItem item, QCConstants.QCTaskKind kind) {

		Collection<QCField> fields = repoConfig == null ? null : repoConfig.getFields(kind);
		if (fields == null) {
			return;
		}
		for (QCField field : fields) {
			if (field != null) {
				QCAttributeType type = field.getType();
				if (type == QCAttributeType.SUBJECT) {
					String fieldValue = item.getFieldValue(field);
					if (fieldValue != null) {
						long parseLong = NumberUtils.toLong(fieldValue);
						if (parseLong > 0L) {
							monitor.subTask(NLS.bind(Messages.RestfulALM11Client_Retrieving_subject_for_X,
									QCUtil.getFormattedId(item.getTaskId())));
							try {
								String value = getSubjectString(parseLong, ProgressUtil.convert(monitor));
								if (value != null) {
									item.setFieldValue(field, value);
								}
							} catch (CoreException e) {
								item.setFieldValue(field, DEFAULT_SUBJECT_STRING);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Fetches only when the repository needs backlog items for this item and the item does not
	 * already carry one, for example one unmarshalled with a nested entity.
	 */
	private void fetchBacklogItemIfNeeded(IProgressMonitor monitor, QCItem item) throws CoreException {
		boolean needBacklogItem = QCUtil.needsBacklogItem(item, taskRepository) && item.getBacklogItem() == null;
		if (!needBacklogItem) {
			// we have backlog item info, no need to update
			return;
		}
		QCItem backlogItem = findCorrespondingBacklogItem(item.getId(), item.getKind(), monitor);
		if (backlogItem != null) {
			item.setBacklogItem(backlogItem);
		} else {
			// a missing backlog item is only logged
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", NLS.bind(
					"Unable to retrieve planning information for entity {0}", item.getTaskId()), new Exception()));
		}
	}

	/**
	 * Tasks receive their parent through their backlog item; other kinds may receive Agile Manager
	 * task children. Only REQUIREMENT items on repositories with a requirement hierarchy then gain
	 * child requirement ids, and a CoreException while finding them is logged so the item is still
	 * returned.
	 */
	private void retrieveParentAndChildRelationsForItem(QCItem item, IProgressMonitor monitor) {
		if (item == null) {
			return;
		}
		QCConstants.QCTaskKind kind = item.getKind();
		if (kind == QCConstants.QCTaskKind.TASK) {
			addTaskRelationsForTask(item, monitor);
		} else {
			addAGMTaskRelationsForEntity(item, monitor);
		}

		if (kind != QCConstants.QCTaskKind.REQUIREMENT || !QCUtil.supportsRequirementsHierarchy(taskRepository)) {
			// No children to be searched
			return;
		}

		monitor.subTask(NLS.bind(Messages.RestfulALM11Client_Adding_children_to_X,
				QCUtil.getFormattedId(item.getTaskId())));
		try {
			List<Long> childRequirementIds = getChildRequirementsForRequirement(kind, item.getId(), monitor);
			for (Long childRequirementId : childRequirementIds) {
				String childTaskId = QCUtil.getTaskId(QCConstants.QCTaskKind.REQUIREMENT, childRequirementId);
				if (childTaskId != null) {
					item.addChild(childTaskId);
				}
			}
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", NLS.bind(
					Messages.RestfulALM11Client_Unable_to_retrieve_children_for_X, item.getId()), e));
		}
	}

	/**
	 * Adds the tasks associated with the item's backlog item as children of the item (Agile Manager only).
	 * 
	 * @param item
	 * @param monitor
	 */
	private void addAGMTaskRelationsForEntity(QCItem item, IProgressMonitor monitor) {
		if (!QCUtil.needsBacklogItem(item, taskRepository)) {
			return;
		}
		QCItem backlogItem = item.getBacklogItem();
		if (backlogItem == null) {
			return;
		}
		try {
			// The minor version stored on the repository, not clientVersion, decides whether
			// subtasks are looked up.
			if (QCUtil.getServerMinorVersionFromTaskRepository(taskRepository).isAgileManager()) {
				Collection<String> tasksIdsForBacklogItem = getSubtasksIdsForBacklogItem(backlogItem.getId(), monitor);
				for (String taskId : tasksIdsForBacklogItem) {
					item.addChild(taskId);
				}
			}
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(Status.WARNING, "com.selvovo.hp.qc.core", NLS.bind(
					Messages.RestfulALM11Client_Problem_downloading_backlog_item, item.getTaskId()), e));
		}
	}

	/**
	 * Adds the parent container (Requirement or Test Set) to the Task as a parent. The entity is the parent of this
	 * task's backlog item.
	 * 
	 * @param item
	 * @param monitor
	 */
	private void addTaskRelationsForTask(QCItem item, IProgressMonitor monitor) {
		try {
			QCItem backlogItem = null;
			// Get the backlog item for the task
			String fieldValue = item.getFieldValue("TSK_RELEASE_BACKLOG_ITEM_ID");
			if (fieldValue != null && fieldValue.length() > 0) {
				// -1 as the default marks a non-numeric value: "x" gives -1 and no request, while
				// "42" fetches backlog item 42.
				long id = NumberUtils.toLong(fieldValue, -1);
				if (id != -1) {
					// query for the backlog item; its entity will be the parent of this task.
					backlogItem = getBacklogItem(id, monitor);
				}
			}

			if (backlogItem != null) {
				// get the parent id of this backlog item ...
				String parentIdString = backlogItem.getFieldValue("RBI_ENTITY_ID");
				String parentKindString = backlogItem.getFieldValue("RBI_ENTITY_TYPE");

				// RBI_ENTITY_TYPE holds a singular REST kind name; an unknown name or a
				// non-positive id leaves the task without a parent, while a missing backlog item
				// is logged as an error.
				QCConstants.QCTaskKind parentKind = QCConstants.QCTaskKind.getFromRestTaskKindSingular(parentKindString);
				long parentId = NumberUtils.toLong(parentIdString);
				if (parentKind != null && parentId > 0) {
					String parentTaskId = QCUtil.getTaskId(parentKind, parentId);

					if (parentTaskId != null) {
						// add a parent to the task:
						item.addParent(parentTaskId);
					}
				}
			} else {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", NLS.bind(
						"Unable to retrieve planning information for entity {0}", item.getId()), new Exception()));
			}
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core", NLS.bind(
					"There was a problem downloading the parent backlog item for {0}.  Assuming it has none.",
					item.getTaskId()), e));
		}
	}

	/**
	 * Ids of 0 or below mean no subject and give null, which handleSubject treats as nothing to
	 * set.
	 */
	private String getSubjectString(final long folderId, final IOperationMonitor monitor) throws CoreException {
		if (folderId <= 0) {
			return null;
		}
		StringBuffer releasePath = new StringBuffer();
		return buildPath(folderId, releasePath, monitor);
	}

	/**
	 * Recursively build the path for the test folder
	 * 
	 * @param parentId
	 *            the test folder id
	 * @param previousPath
	 *            the previous test folder path
	 * @return the path to this folder
	 * @throws CoreException
	 */
	private String buildPath(final long parentId, StringBuffer previousPath, final IOperationMonitor monitor) throws CoreException {
		// Example: folder 5 named Sub with parent 3 named Root, whose parent is 0, gives "Sub",
		// then "Root\Sub", and the parent id 0 ends the recursion. A missing folder anywhere in
		// the chain turns the whole result into the placeholder subject rather than a partial
		// path.
		if (parentId <= 0) {
			return previousPath.toString();
		}

		QCTestFolder folder = getTestFolder(parentId, monitor);
		if (folder == null) {
			return DEFAULT_SUBJECT_STRING;
		}
		if (previousPath.length() > 0) {
			previousPath.insert(0, "\\");
		}
		previousPath.insert(0, folder.getName());
		return buildPath(folder.getParentId(), previousPath, monitor);
	}

	private List<Long> getChildRequirementsForRequirement(final QCConstants.QCTaskKind kind, final long parentId,
			IProgressMonitor progressMonitor) throws CoreException {
		// Non-requirement kinds return an immutable empty list without a request. Otherwise child
		// requirements are found by querying for a parent-id equal to the given id, and only their
		// ids are kept.
		if (kind != QCConstants.QCTaskKind.REQUIREMENT) {
			return Collections.emptyList();
		}
		final IOperationMonitor monitor = ProgressUtil.convert(progressMonitor);
		return new ALMOperation<List<Long>>(this) {
			@Override
			public List<Long> execute() throws IOException, CoreException, JAXBException {

				List<QCFilter> filterValues = new ArrayList<QCFilter>();
				filterValues.add(new QCFilter(FIELD_NAME_PARENT_ID, String.valueOf(parentId), false));
				String url = ALM11RestUtil.getQueryUrl(client.getLocation(), kind, filterValues, true, repoConfig);
				if (url == null) {
					throw new CoreException(
							new RepositoryStatus(
									taskRepository,
									IStatus.ERROR,
									"com.selvovo.hp.qc.core",
									7,
									NLS.bind(Messages.RestfulALM11Client_Unable_to_creat_url_for_children_X_in_Y,
											new Object[] { kind.getQcTaskKind(), client.getLocation() })));
				}
				final List<Long> ids = new ArrayList<Long>();
				getPagedEntities(url, new AbstractPagedResponseHandler() {

					@Override
					public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor)
							throws CoreException {
						QCItem item = QCItem.unmarshal(entity, repoConfig);
						if (item != null) {
							ids.add(item.getId());
						}
					}
				}, monitor);
				return ids;
			}
		}.run();
	}

	/**
	 * Persists all of the rich content images to the files system. This method is to be called after the target entity
	 * has been fully loaded. A return value of null indicates that there are no rich content images to be found.
	 */
	private String cacheRichContentImages(QCItem item, IOperationMonitor convert) {
		String path = null;
		List<QCAttachment> attachments = item.getAttachments();

		if ((attachments == null) || (attachments.size() <= 0) || (QCCorePlugin.getDefault() == null)) {
			return path;
		}

		// Images are stored under the image cache path, then the encoded repository URL, then the
		// encoded task id, so each task has its own folder.
		IPath imageCachePath = QCCorePlugin.getDefault().getImageCachePath();
		imageCachePath = imageCachePath.append(CoreUtil.encode(taskRepository.getUrl()));
		imageCachePath = imageCachePath.append(CoreUtil.encode(item.getTaskId()));
		File rootFolder = imageCachePath.toFile();

		if (rootFolder.exists()) {
			rootFolder.delete();
		}

		File toFile;
		InputStream is;
		FileOutputStream fos;

		// Only rich-text image attachments are written. The folder is created on the first such
		// image, so an item without any returns null and gets no folder.
		for (QCAttachment attachment : attachments) {
			if (!attachment.isRichTextImageAttachment()) {
				continue;
			}

			if (!rootFolder.exists()) {
				rootFolder.mkdirs();
			}
			path = imageCachePath.toOSString();
			toFile = new File(rootFolder, attachment.getName());

			is = null;
			fos = null;

			try {
				long entityId = item.getId();
				String filename = attachment.getName();
				// Rejects attachment names that resolve outside the task folder, such as
				// ../other.png, before any download starts.
				if (!isInsideFolder(rootFolder, toFile)) {
					throw new IOException(NLS.bind("Attachment name {0} does not resolve to a file in {1}", filename,
							rootFolder));
				}

				is = getAttachmentAsStream(item.getKind(), entityId, filename, convert);
				fos = new FileOutputStream(toFile);

				// Copies the response in 4096-byte chunks until read returns -1; both streams are
				// closed in the finally, which also closes the HTTP response stream this method
				// owns.
				byte[] buffer = new byte[4096];
				int bytesRead;

				while ((bytesRead = is.read(buffer)) != -1) {
					fos.write(buffer, 0, bytesRead);
				}
			} catch (Exception e) {
				StatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core",
						Messages.RestfulALM11Client_Problem_caching_rich_content_images, e));
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						// Ignore
					}
				}

				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// Ignore
					}
				}
			}
		}

		return path;
	}

	/**
	 * Canonical paths resolve .. segments and links before comparing. The separator is appended so
	 * that, with folder /cache/t1, a file /cache/t10/x is not counted as inside; only paths
	 * starting with /cache/t1/ match.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	@Override
	public TaskRepository getTaskRepository() {
		return taskRepository;
	}

	@Override
	public AbstractWebLocation getLocation() {
		return client.getLocation();
	}

	@Override
	public void setLocation(AbstractWebLocation location) {
		// A new client is built when the cached user differs from the location's current user or
		// when the location's class changes, and the stored display name is cleared because it
		// came from the earlier user. A cachedUserName of null, meaning no login yet, skips the
		// user comparison.
		if (cachedUserName != null && !cachedUserName.equals(getUserName())
				|| !location.getClass().equals(client.getLocation().getClass())) {
			// force a new login if the user or the location type has changed.
			taskRepository.setProperty("com.selvovo.repository.user.display.name", null);
			client = createClient(location);
		}
	}

	@Override
	public void handleRepositorySettingsChanged() {

	}

	@Override
	public boolean hasRepositoryConfiguration() {
		// Delegates to the configuration, which decides whether it holds a full configuration for
		// this repository.
		return repoConfig.hasFullConfigForRepository(taskRepository);
	}

	@Override
	public void shutdown(IProgressMonitor monitor) throws CoreException {
		stop(true, monitor);
	}

	@Override
	public void stop(boolean force, IProgressMonitor monitor) throws CoreException {
		// Only a forced stop disconnects; shutdown always forces.
		if (force) {
			disconnect(ProgressUtil.convert(monitor));
		}
	}

	@Override
	public void updateRepositoryConfiguration(IProgressMonitor monitor) throws CoreException {
		configHandler.updateConfiguration(monitor);
	}

	@Override
	public QCRepositoryConfiguration fetchBareConfiguration(final IProgressMonitor pm) throws CoreException {
		// Logs in before building anything, so the minor version used by the release and Agile
		// Manager checks below is current. The new configuration is filled separately from
		// repoConfig, which supplies only cached test folders on background refreshes.
		internalLogin(OperationUtil.convert(pm));
		return new ALMOperation<QCRepositoryConfiguration>(this) {
			@Override
			protected QCRepositoryConfiguration execute() throws IOException, CoreException, JAXBException {
				final QCRepositoryConfiguration newRepoConfig = new QCRepositoryConfiguration();
				newRepoConfig.setSupportsMultiValue(true);
				newRepoConfig.setRestConfig(true);
				IOperationMonitor monitor = null;
				// Agile Manager repositories use the default customization and load requirement
				// types, teams and workspaces; other repositories download customization,
				// requirement types, the workflow script and the user's groups. Both then load
				// users, releases and cycles, cycles after releases because they resolve against
				// them.
				if (QCUtil.isAgileManager(taskRepository)) {
					monitor = ProgressUtil.convert(pm, Messages.RestfulALM11Client_Updating_data, 9);
					setIdeCustomization(newRepoConfig, null);
					// Requirement type, workspace, release and cycle failures propagate and abort
					// the refresh, whereas customization, workflow, team, group and user failures
					// are only logged.
					downloadRequirementTypes(newRepoConfig, monitor);
					downloadTeams(newRepoConfig, monitor);
					downloadWorkspacesForUser(newRepoConfig, monitor);
				} else {
					monitor = ProgressUtil.convert(pm, Messages.RestfulALM11Client_Updating_data, 5);
					setIdeCustomization(newRepoConfig, downloadCustomization(monitor));
					downloadRequirementTypes(newRepoConfig, monitor);
					downloadWorkflowScript(newRepoConfig, monitor);
					downloadGroupsForUser(newRepoConfig, monitor);
				}
				downloadUsers(newRepoConfig, monitor);
				downloadReleases(newRepoConfig, monitor);
				downloadCycles(newRepoConfig, monitor);

				final QCRepositoryConfiguration oldRepoConfig = repoConfig;
				if (Policy.isBackgroundMonitor(pm)) {
					// background refresh: keep the test folders that are already cached
					newRepoConfig.addAllTestFolders(oldRepoConfig);
				}

				// The property records, as "true" or "false", whether the new configuration holds
				// a workflow script.
				taskRepository.setProperty("tasktop.repository.vs.open.tasktop",
						Boolean.toString(newRepoConfig.hasWorkflow()));
				if (newRepoConfig.getUsers() != null) {
					// The display name is looked up by the repository's user name; if that user is
					// not among the downloaded users the property keeps its previous value.
					QCUser user = newRepoConfig.getUsers().get(taskRepository.getUserName());
					if (user != null) {
						taskRepository.setProperty("com.selvovo.repository.user.display.name", user.getDisplayName());
					}
				}

				// retrieveALIVersion updates the aliVersion field and repository property, not the
				// returned configuration.
				retrieveALIVersion(monitor.newChild(1));
				return newRepoConfig;
			}
		}.run();
	}

	/**
	 * Returns null on any CoreException after logging it, so setIdeCustomization falls back to a
	 * default.
	 */
	private IDECustomization downloadCustomization(IOperationMonitor monitor) {
		IDECustomization customization = null;
		try {
			customization = getIDECustomization(monitor.newChild(1));
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core",
					Messages.RestfulALM11Client_Unable_to_retrieve_customization, e));
		}
		return customization;
	}

	/**
	 * MoreObjects.firstNonNull keeps a downloaded customization when there is one; otherwise the
	 * default for the repository type is used. For Agile Manager, fetchBareConfiguration passes
	 * null, so the Agile Manager default is always chosen.
	 */
	private void setIdeCustomization(QCRepositoryConfiguration newRepoConfig, IDECustomization customization) {
		IDECustomization cust;
		if (QCUtil.isAgileManager(taskRepository)) {
			cust = new IDECustomization(IDECustomizationUtil.getDefaultIdeCustomization(true));
		} else {
			cust = new IDECustomization(IDECustomizationUtil.getDefaultIdeCustomization(false));
		}
		newRepoConfig.setIdeCustomization(MoreObjects.firstNonNull(customization, cust));
	}

	private void downloadWorkflowScript(QCRepositoryConfiguration newRepoConfig, IOperationMonitor monitor) {
		try {
			newRepoConfig.setWorkflow(getWorkflowScript(monitor.newChild(1)));
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core",
					Messages.RestfulALM11Client_Unable_to_retrieve_workflow, e));
		}
	}

	private void downloadRequirementTypes(QCRepositoryConfiguration newRepoConfig, IOperationMonitor monitor)
			throws CoreException {
		monitor.subTask(Messages.RestfulALM11Client_Downloading_Requirement_Types);
		newRepoConfig.addRequirementTypes(getRequirementTypes(monitor.newChild(1)));
	}

	private void downloadReleases(QCRepositoryConfiguration newRepoConfig, IOperationMonitor monitor)
			throws CoreException {
		monitor.subTask(Messages.RestfulALM11Client_Downloading_releases);
		newRepoConfig.addReleases(getReleases(monitor.newChild(1)));

	}

	private void downloadCycles(QCRepositoryConfiguration newRepoConfig, IOperationMonitor monitor) throws CoreException {
		monitor.subTask(Messages.RestfulALM11Client_Downloading_cycles);
		newRepoConfig.addCycles(getCycles(newRepoConfig.getReleases(), monitor.newChild(1)));
	}

	/**
	 * Looks up the THEME requirement type id in the new configuration and loads requirements of
	 * that type inside the caller's operation. A CoreException is logged, while I/O and JAXB
	 * errors reach the caller.
	 */
	private void downloadThemes(ALMOperation<?> operation, QCRepositoryConfiguration newRepoConfig, IOperationMonitor monitor)
			throws IOException, JAXBException {
		monitor.subTask(Messages.RestfulALM11Client_Downloading_Themes);
		try {
			long themeTypeId = newRepoConfig
					.getRequirementTypeId(QCConstants.QCRequirementType.THEME.getQcRequirementType());
			newRepoConfig.addThemes(getRequirementsOfType(themeTypeId, newRepoConfig, operation, monitor.newChild(1)));
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core",
					Messages.RestfulALM11Client_Unable_to_retrieve_themes, e));
		}
	}

	/**
	 * Same as downloadThemes for the FEATURE requirement type.
	 */
	private void downloadFeatures(ALMOperation<?> operation, QCRepositoryConfiguration newRepoConfig,
			IOperationMonitor monitor) throws IOException, JAXBException {
		monitor.subTask(Messages.RestfulALM11Client_Downloading_Features);
		try {
			long featureTypeId = newRepoConfig
					.getRequirementTypeId(QCConstants.QCRequirementType.FEATURE.getQcRequirementType());
			newRepoConfig.addFeatures(getRequirementsOfType(featureTypeId, newRepoConfig, operation,
					monitor.newChild(1)));
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core",
					Messages.RestfulALM11Client_Unable_to_retrieve_features, e));
		}
	}

	public void fetchThemesAndFeatures(final QCRepositoryConfiguration config, final IProgressMonitor pm)
			throws CoreException {
		new ALMOperation<Void>(this) {
			@Override
			protected Void execute() throws IOException, CoreException, JAXBException {
				// Precondition: the configuration must already hold task-kind configurations; the
				// assertion fails otherwise.
				Assert.isTrue(!config.getTaskKindConfigurations().isEmpty());
				IOperationMonitor monitor = ProgressUtil.convert(pm,
						Messages.RestfulALM11Client_Downloading_Themes_and_Features, 2);
				downloadThemes(this, config, monitor);
				downloadFeatures(this, config, monitor);
				return null;
			}
		}.run();

	}

	/**
	 * A failure logs a warning without the exception and leaves the user groups unset.
	 */
	private void downloadGroupsForUser(QCRepositoryConfiguration newRepoConfig, IOperationMonitor monitor) {
		monitor.subTask(Messages.RestfulALM11Client_Downloading_groups_for_user);
		try {
			newRepoConfig.setUserGroups(getGroupsForUser(getUserName(), monitor.newChild(1)));
		} catch (CoreException e) {
			StatusHandler.log(new Status(Status.WARNING, "com.selvovo.hp.qc.core",
					Messages.RestfulALM11Client_Unable_to_find_user_group_customization));
		}
	}

	/**
	 * A child monitor of two units: one step after the user's workspace ids are known, one after
	 * those workspaces are loaded. Only the workspaces listed for this user are requested, and
	 * either failure propagates.
	 */
	private void downloadWorkspacesForUser(QCRepositoryConfiguration newRepoConfig, IOperationMonitor monitor)
			throws CoreException {
		monitor.subTask(Messages.RestfulALM11Client_Downloading_workspaces_for_user);

		monitor = monitor.newChild(2);
		Long[] workspaceIds = getUserWorkspaces(getUserName(), monitor);
		monitor.worked(1);
		newRepoConfig.setUserWorkspaces(getWorkspaces(monitor, workspaceIds));
		monitor.worked(1);
	}

	@Override
	public QCTaskKindConfiguration fetchTaskKindConfiguration(final QCConstants.QCTaskKind kind,
			final QCRepositoryConfiguration config, final IProgressMonitor pm) throws CoreException {
		return new ALMOperation<QCTaskKindConfiguration>(this) {
			@Override
			protected QCTaskKindConfiguration execute() throws IOException, CoreException, JAXBException {
				// Four progress units for requirements (favorites, field lists, fields, per-type
				// metadata) and three for other kinds. Field lists come before fields because
				// getFields attaches list values to them.
				final IOperationMonitor monitor = ProgressUtil.convert(pm, Messages.RestfulALM11Client_Updating_data,
						QCConstants.QCTaskKind.REQUIREMENT.equals(kind) ? 4 : 3);
				Map<String, Map<String, QCFavoriteQuery>> favoritesByTaskKind = getFavorites(monitor.newChild(1));
				Map<String, QCFavoriteQuery> favoriteQueries = null;
				// A kind with no favorites gets null favorite queries rather than an empty map.
				if (favoritesByTaskKind.containsKey(kind.getQcTaskKind())) {
					favoriteQueries = favoritesByTaskKind.get(kind.getQcTaskKind());
				}
				monitor.subTask(NLS.bind(Messages.RestfulALM11Client_Downloading_field_lists_for_X, kind.toString()));
				Map<String, QCFieldList> fieldLists = getFieldsLists(kind, monitor.newChild(1));
				monitor.subTask(NLS.bind(Messages.RestfulALM11Client_Downloading_fields_for_X, kind.toString()));
				List<QCField> fields = getFields(kind, getUserName(), fieldLists.values(), monitor.newChild(1));
				QCTaskKindConfiguration newKindConfig = new QCTaskKindConfiguration(favoriteQueries, fields, fieldLists);

				// For requirements, config must already hold requirement types: an empty type map
				// aborts with code 7 in updateFieldMetaDataForRequirementType.
				if (kind == QCConstants.QCTaskKind.REQUIREMENT) {
					updateFieldMetaDataForRequirementType(newKindConfig, config.getRequirementTypes(true),
							monitor.newChild(1));
				}
				return newKindConfig;
			}
		}.run();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void retrieveALIVersion(IProgressMonitor monitor) {
		// Probes in order: success of the SCM branch-release query means V1_1, and success of the
		// build-type query as well means V2_0. The first failure keeps the last value reached,
		// e.g. branch releases succeed and build types fail gives V1_1, and an immediate failure
		// gives NONE. The result goes both to the field and to PROP_ALI_VERSION.
		QCConstants.ALIVersion aliVersion = QCConstants.ALIVersion.NONE;
		try {
			getScmBranchReleases(monitor);
			aliVersion = QCConstants.ALIVersion.V1_1;
			getBuildTypes(monitor);
			aliVersion = QCConstants.ALIVersion.V2_0;
		} catch (CoreException e) {
			// keep the last version that could be retrieved
		}
		this.aliVersion = aliVersion;
		taskRepository.setProperty(PROP_ALI_VERSION, aliVersion.name());

	}

	/**
	 * For each requirement type, fetches that subtype's field definitions and copies its required
	 * and visible flags, keyed by type name, into the matching fields of kindConfig. Fields the
	 * subtype lacks are set not required and not visible for that type: type T without field F
	 * sets F required false and visible false under key T.
	 */
	private void updateFieldMetaDataForRequirementType(final QCTaskKindConfiguration kindConfig,
			final Map<String, Long> requirementTypes, final IOperationMonitor monitor) throws CoreException {
		if (requirementTypes.isEmpty()) {
			throw new CoreException(new RepositoryStatus(
					RepositoryStatus.ERROR,
					"com.selvovo.hp.qc.core",
					7,
					Messages.RestfulALM11Client_failed_update_kind_config_missing_req_types));
		}
		for (final Map.Entry<String, Long> requirementType : requirementTypes.entrySet()) {
			monitor.subTask(NLS.bind(Messages.RestfulALM11Client_Updating_fields_for_requirement_type_X,
					requirementType));
			new ALMOperation<Void>(this) {
				@Override
				public Void execute() throws IOException, CoreException, JAXBException {
					String url = ALM11RestUtil.getSubTypeFieldsUrl(client.getLocation(),
							QCConstants.QCTaskKind.REQUIREMENT, requirementType.getValue());
					if (url == null) {
						throw new CoreException(
								new RepositoryStatus(
										taskRepository,
										IStatus.ERROR,
										"com.selvovo.hp.qc.core",
										7,
										NLS.bind(Messages.RestfulALM11Client_Unable_to_creat_url_fro_subtypes_X_in_Y,
												new Object[] { QCConstants.QCTaskKind.REQUIREMENT, client.getLocation() })));
					}
					CommonHttpMethod method = createGetMethod(url);
					try {
						execute(method, monitor);
						int statusCode = method.getStatusCode();
						// A 404 is inspected for a server exception body: title Not Found gives
						// the upgrade-to-SP1 message, other titles are reported as they are. Other
						// errors while reading that body are swallowed, and checkResponse below
						// then handles the 404.
						if (statusCode == 404) {
							try {
								InputStream responseBodyAsStream = method.getResponseBodyAsStream(monitor);
								if (responseBodyAsStream != null) {
									QCRestException exception = unmarshal(parse(responseBodyAsStream, method.getURI().toString()), QCRestException.class);
									String message = exception.getTitle();
									if ("Not Found".equals(exception.getTitle())) {
										message = Messages.RestfulALM11Client_Please_upgrade_to_SP1;
									}
									throw new CoreException(new RepositoryStatus(taskRepository, IStatus.ERROR, "com.selvovo.hp.qc.core",
											7, message, new Exception(exception.getTitle())));
								}
							} catch (Exception e) {
								if (e instanceof CoreException) {
									throw (CoreException) e;
								}
							} finally {
								method.releaseConnection();
							}
						}
						checkResponse(method, 200, monitor);
						InputStream in = method.getResponseBodyAsStream(monitor);
						Fields fields = unmarshal(parse(in, url), Fields.class);
						Map<String, QCField> fieldMap = new HashMap<String, QCField>();
						for (Field field : fields.getField()) {
							QCField qcField = QCField.unmarshal(field, QCConstants.QCTaskKind.REQUIREMENT, null);
							if (qcField != null) {
								updateFieldName(QCConstants.QCTaskKind.REQUIREMENT, qcField);
								fieldMap.put(qcField.getName(), qcField);
							}
						}

						for (QCField realField : kindConfig.getFields()) {
							QCField field = fieldMap.get(realField.getName());
							if (field != null) {
								realField.setRequired(requirementType.getKey(), field.isRequired(null));
								realField.setVisible(requirementType.getKey(), field.isVisible(null));
							} else {
								realField.setRequired(requirementType.getKey(), false);
								realField.setVisible(requirementType.getKey(), false);
							}
						}
						return null;
					} finally {
						method.releaseConnection(monitor);
					}
				}
			}.run();
		}
	}

	/**
	 * Creates a new item on the server. It is the responsibility of the caller to make sure that the configuration is
	 * loaded.
	 */
	@Override
	public String createItem(QCItem item, IProgressMonitor progressMonitor) throws CoreException {
		final IOperationMonitor monitor = ProgressUtil.convert(progressMonitor);
		// The backlog item is read before creation so that its planning fields can be copied onto
		// the backlog item found for the new task once it exists.
		QCItem backlogItem = item.getBacklogItem();
		String taskId = createItemInternal(item, monitor);
		createBacklogItemIfNeeded(item, backlogItem, taskId, monitor);
		return taskId;
	}

	/**
	 * Never throws: a null backlog item returns quietly, while a missing new task id, a missing
	 * server-side backlog item or a CoreException are logged. After a successful copy the updated
	 * backlog item is sent with updateItemInternal.
	 */
	protected void createBacklogItemIfNeeded(final QCItem item, final QCItem backlogItem, String taskId,
			final IOperationMonitor monitor) {
		// Do not continue if no item changes need to be submitted:
		if (backlogItem == null) {
			return;
		}
		if (taskId != null) {
			try {
				monitor.beginTask(Messages.RestfulALM11Client_Retrieving_new_backlog_item, IProgressMonitor.UNKNOWN);

				QCItem newBacklogItem = findCorrespondingBacklogItem(QCUtil.getIdFromTaskId(taskId), item.getKind(),
						monitor);
				if (newBacklogItem != null) {
					monitor.beginTask(NLS.bind(
							Messages.RestfulALM11Client_Submitting_Planning_Information_for_Task_X, taskId),
							IProgressMonitor.UNKNOWN);
					for (Map.Entry<String, String> entry : backlogItem.getFields().entrySet()) {
						String id = entry.getKey();
						String value = entry.getValue();
						// Only non-empty values outside RBI_ENTITY_ID, RBI_ID and RBI_ENTITY_TYPE
						// are copied; for example, {RBI_TEAM_ID=3, RBI_ID=9, RBI_X=""} copies only
						// RBI_TEAM_ID.
						if (!StringUtils.isEmpty(value) && !id.equals("RBI_ENTITY_ID")
								&& !id.equals("RBI_ID") && !id.equals("RBI_ENTITY_TYPE")) {
							newBacklogItem.setFieldValue(id, value);
						}
					}
					updateItemInternal(newBacklogItem, monitor);
					return;
				}
			} catch (CoreException e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", NLS.bind(
						"Unable to submit planning information for task {0}", taskId), e));
				return;
			}
		}
		// null task id or no related backlog item
		TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", NLS.bind(
				"Unable to submit planning information for task {0}", taskId), new Exception()));
	}

	/**
	 * Ensures the configuration, marshals the item into an XML entity and posts it to the kind's
	 * collection URL expecting 201. The new id is parsed from the Location header; a missing
	 * header or an id of 0 or less returns null, which createBacklogItemIfNeeded then logs.
	 */
	protected String createItemInternal(final QCItem item, final IOperationMonitor monitor) throws CoreException {
		return new ALMOperation<String>(this) {
			@Override
			public String execute() throws IOException, CoreException, JAXBException {
				ensureRepositoryConfiguration(monitor);
				String url = ALM11RestUtil.getNewEntityUrl(client.getLocation(), item.getKind().getAlmTaskKindPlural());
				CommonPostMethod method = createPostMethod(url);
				try {

					// the requirement folder is sent as the parent id
					if (QCUtil.needsRequirementsFolderField(item.getKind(), taskRepository)) {
						if (item.hasValueFor("RQ_REQ_FOLDER")) {
							item.setFieldValue("RQ_FATHER_ID", item.getFieldValue("RQ_REQ_FOLDER"));
						}
					}

					method.setRequestHeader("Content-Type", "application/xml");

					Entity entity = QCItem.marshal(item, repoConfig);
					if (entity == null) {
						// Code 1 marks an item that QCItem.marshal could not turn into an entity.
						throw new CoreException(new RepositoryStatus(Status.ERROR, "com.selvovo.hp.qc.core",
								1, Messages.RestfulALM11Client_Unable_to_create_task));
					}
					ByteArrayOutputStream out = marshal(entity);
					byte[] byteArray = out.toByteArray();
					method.setRequestEntity(new ByteArrayEntity(byteArray));
					execute(method, 201, monitor);
					checkResponse(method, 201, monitor);
					Header locationHeader = method.getResponseHeader(HEADER_LOCATION);
					if (locationHeader == null) {
						return null;
					}
					String value = locationHeader.getValue();
					long id = ALM11RestUtil.getIdFromEntityUrl(value);
					if (id <= 0) {
						return null;
					}
					return QCUtil.getTaskId(item.getKind(), id);
				} finally {
					method.releaseConnection(monitor);
				}

			}
		}.run();
	}

	/**
	 * Updates the given item on the server. It is the responsibility of the caller to make sure that the configuration
	 * is loaded.
	 */
	@Override
	public boolean updateItem(QCItem item, IProgressMonitor progressMonitor) throws CoreException {
		// Backlog fields are captured before the item update. The backlog item is updated second,
		// only when the item update succeeds and there is more than RBI_VTS to send: {RBI_VTS=5}
		// alone is skipped, while {RBI_VTS=5, RBI_TEAM_ID=2} triggers the second update, whose
		// result becomes the return value.
		QCItem backlogItem = item.getBacklogItem();
		Map<String, String> fields = null;
		if (backlogItem != null) {
			fields = backlogItem.getFields();
		}

		try {
			IOperationMonitor monitor = ProgressUtil.convert(progressMonitor);
			Boolean success = updateItemInternal(item, monitor);

			if (success && backlogItem != null && fields != null) {
				// A non-empty backlog field map must contain RBI_VTS; the assertion fails
				// otherwise.
				Assert.isTrue(fields.isEmpty() || fields.containsKey("RBI_VTS"));
				if (fields.size() > 1) {
					// don't attempt an update if we only have VTS
					monitor.beginTask(NLS.bind(
							Messages.RestfulALM11Client_Submitting_Planning_Information_for_Task_X,
							item.getTaskId()), IProgressMonitor.UNKNOWN);
					return updateItemInternal(backlogItem, monitor);
				}
			}
			return success;
		} catch (CoreException e) {
			// Throw a clearer exception if we can recognize the error. Otherwise, rethrow the original one.
			if (e.getMessage() != null && e.getMessage().startsWith("Can't update related RBLI")) {
				throw new CoreException(new RepositoryStatus(getLocation().getUrl(), e.getStatus().getSeverity(), e
						.getStatus().getPlugin(), e.getStatus().getCode(),
						Messages.RestfulALM11Client_select_valid_cycle_for_release, e));
			} else if (fields != null && fields.containsKey("RBI_TEAM_ID") && e.getMessage() != null
					&& StringUtils.containsIgnoreCase(e.getMessage(), "Failed to save release backlog item values")) {
				throw new CoreException(new RepositoryStatus(getLocation().getUrl(), e.getStatus().getSeverity(), e
						.getStatus().getPlugin(), e.getStatus().getCode(),
						Messages.RestfulALM11Client_Check_team_valid_for_release, e));
			} else {
				throw e;
			}
		}
	}

	protected Boolean updateItemInternal(final QCItem item, final IOperationMonitor monitor) throws CoreException {
		// UpdateItemOperation performs the update for both items and backlog items.
		return new UpdateItemOperation(this, item, monitor).run();
	}

	@Override
	public void performQuery(final IRepositoryQuery query, final TaskDataCollector collector,
			final QCTaskDataHandler taskDataHandler, IProgressMonitor progressMonitor) throws CoreException {
		// Three units: configuration, query execution and its paged download. The query is first
		// adjusted for Agile Manager, its filters become a URL that asks for the partial field
		// set, and whether the built URL is partial decides whether items are assembled partially.
		final IOperationMonitor monitor = ProgressUtil.convert(progressMonitor,
				Messages.RestfulALM11Client_Querying_for_tasks, 3);
		new ALMOperation<Void>(this) {
			@Override
			public Void execute() throws IOException, CoreException, JAXBException {
				ensureRepositoryConfiguration(monitor.newChild(1));
				QCAgmQueryUpdater.update(getTaskRepository(), query, getRepositoryConfiguration());
				QCConstants.QCTaskKind kind = QCUtil.getTaskKind(query);

				boolean isAgm = QCUtil.isAgileManager(getTaskRepository());
				List<QCFilter> filterValues = QCFilterExtractor.extractFromQuery(query, RestfulALM11Client.this);

				String url = QueryUrlBuilder.builder(kind, getLocation(), true, repoConfig)
						.setFilterValues(filterValues)
						.setRequiredPartialFields(ALM11RestUtil.FIELDS_PARTIAL_TASK_REQUIRED)
						.setOptionalPartialFields(ALM11RestUtil.FIELDS_PARTIAL_TASK_OPTIONAL).convertKindForAgm(isAgm)
						.build();

				boolean partial = ALM11RestUtil.isPartialQueryURL(url);

				monitor.subTask(NLS.bind(Messages.RestfulALM11Client_Executing_query_for_X, kind.toString()));
				queryForPagedEntities(this, collector, taskDataHandler, monitor.newChild(1), url, partial);
				return null;
			}
		}.run();
	}

	@Override
	public boolean validate(IProgressMonitor monitor) throws CoreException {
		// Order matters: login, the entities probe, the SP1 probe, then a disconnect whose failure
		// is ignored. The ALM-11 flag and the authorization check run afterwards with the
		// unconverted monitor, and isALM11 logs in again through getServerEdition. The method
		// either throws or returns true.
		final IOperationMonitor convert = ProgressUtil.convert(monitor,
				Messages.RestfulALM11Client_Validating_repository_connection, 4);
		internalLogin(convert.newChild(1));
		testEntities(convert.newChild(1));
		testSP1(convert.newChild(1));
		try {
			disconnect(convert.newChild(1));
		} catch (CoreException e) {
			// ignored
		}

		taskRepository.setProperty("com.selvovo.hp.qc.core.is.alm.11", Boolean.toString(isALM11(monitor)));
		QCUtil.isQCAuthorized(taskRepository, monitor);
		return true;
	}

	/**
	 * Uses the first requirement type id, or 0 when there are none, to request subtype fields. A
	 * 404 whose body title is "not found" in any case means the server needs the SP1 upgrade;
	 * other errors while reading the body are logged, and no other status is checked.
	 */
	private void testSP1(final IOperationMonitor monitor) throws CoreException {
		// now do a query of a known ALM 11 rest url to see if it works, if it does not this version requires sp1.
		new ALMOperation<Void>(this) {
			@Override
			public Void execute() throws IOException, CoreException, JAXBException {
				Map<String, Long> requirementTypes = getRequirementTypes(monitor);
				long testRequirementType = 0;

				if (requirementTypes.size() > 0) {
					testRequirementType = requirementTypes.values().iterator().next();
				}

				String url = ALM11RestUtil.getSubTypeFieldsUrl(client.getLocation(), QCConstants.QCTaskKind.REQUIREMENT,
						testRequirementType);
				CommonHttpMethod method = createGetMethod(url);
				execute(method, monitor);
				int statusCode = method.getStatusCode();
				try {
					if (statusCode == 404) {
						InputStream responseBodyAsStream = method.getResponseBodyAsStream(monitor);
						if (responseBodyAsStream != null) {
							QCRestException exception = unmarshal(parse(responseBodyAsStream, method.getURI().toString()), QCRestException.class);
							if (exception.getTitle() != null && exception.getTitle().equalsIgnoreCase("not found")) {
								String message = Messages.RestfulALM11Client_Please_upgrade_to_SP1;
								throw new CoreException(new RepositoryStatus(taskRepository, IStatus.ERROR, "com.selvovo.hp.qc.core",
										7, message, new Exception(exception.getTitle())));
							}
						}
					}
				} catch (Exception e) {
					if (e instanceof CoreException) {
						throw (CoreException) e;
					} else {
						TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", e.getMessage(), e));
					}
				} finally {
					method.releaseConnection();
				}
				return null;
			}
		}.run();

	}

	/**
	 * Requests the entities URL and expects 200; validate uses it to confirm that the REST
	 * interface answers after login.
	 */
	private void testEntities(final IOperationMonitor monitor) throws CoreException {
		new ALMOperation<Void>(this) {
			@Override
			public Void execute() throws IOException, CoreException, JAXBException {
				String url = ALM11RestUtil.getEntitiesUrl(getLocation());
				CommonHttpMethod method = createGetMethod(url);
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
				} finally {
					method.releaseConnection(monitor);
				}
				return null;
			}
		}.run();
	}

	/**
	 * Logs in without full URL validation, lists the domain names, then requests each domain's
	 * projects and appends their names to that domain's list. A domain whose project URL cannot be
	 * built aborts everything with code 7. Afterwards it records the ALM-11 flag and runs the
	 * authorization check, as validate does.
	 */
	@Override
	public Map<String, List<String>> getDomainsAndProjects(IProgressMonitor progressMonitor) throws CoreException {
		final IOperationMonitor monitor = ProgressUtil.convert(progressMonitor);
		return new ALMOperation<Map<String, List<String>>>(this) {
			@Override
			public Map<String, List<String>> execute() throws IOException, CoreException, JAXBException {
				Map<String, List<String>> domainMap = new HashMap<String, List<String>>();
				String domainUrl = ALM11RestUtil.getDomainsUrl(client.getLocation());
				if (domainUrl == null) {
					throw new CoreException(
							new RepositoryStatus(
									taskRepository,
									IStatus.ERROR,
									"com.selvovo.hp.qc.core",
									7,
									NLS.bind(Messages.RestfulALM11Client_Unable_to_create_url_for_domains_X,
											new Object[] { client.getLocation() })));
				}
				internalLogin(false, monitor); // make sure we are logged in
				CommonHttpMethod method = createGetMethod(domainUrl);
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					Domains entities = unmarshal(parse(in, domainUrl), Domains.class);
					if (entities != null) {
						List<Domain> domains = entities.getDomain();
						if (domains != null) {
							for (Domain domain : domains) {
								if (domain != null) {
									String name = domain.getName();
									if (name != null) {
										domainMap.put(name, new ArrayList<String>());
									}
								}
							}
						}
					}
				} finally {
					method.releaseConnection(monitor);
				}

				// now projects
				for (Map.Entry<String, List<String>> domainMapping : domainMap.entrySet()) {
					String projectUrl = ALM11RestUtil.getProjectsUrl(client.getLocation(), domainMapping.getKey());
					if (projectUrl == null) {
						throw new CoreException(
								new RepositoryStatus(
										taskRepository,
										IStatus.ERROR,
										"com.selvovo.hp.qc.core",
										7,
										NLS.bind(
												Messages.RestfulALM11Client_Unable_to_create_url_for_projects_for_domans_X_in_Y,
												new Object[] { domainMapping.getKey(), client.getLocation() })));
					}
					// The method variable is reused for each domain; each request is released in
					// its own finally before the next one starts.
					method = createGetMethod(projectUrl);
					try {
						execute(method, monitor);
						checkResponse(method, 200, monitor);
						InputStream in = method.getResponseBodyAsStream(monitor);
						Projects entities = unmarshal(parse(in, projectUrl), Projects.class);
						if (entities != null) {
							List<Project> projects = entities.getProject();
							if (projects != null) {
								for (Project project : projects) {
									if (project != null) {
										String name = project.getName();
										if (name != null) {
											domainMapping.getValue().add(name);
										}
									}
								}
							}
						}
					} finally {
						method.releaseConnection(monitor);
					}
				}

				// cache if the site is ALM 11 or above
				taskRepository.setProperty("com.selvovo.hp.qc.core.is.alm.11", Boolean.toString(isALM11(monitor)));
				QCUtil.isQCAuthorized(taskRepository, monitor);

				return domainMap;
			}
		}.run();
	}

	@Override
	public InputStream getAttachmentAsStream(ITask task, TaskAttribute attachmentAttribute,
			IProgressMonitor progressMonitor) throws CoreException {

		// The kind comes from the attribute and the entity id from the task id; the file name is
		// encoded with ALM11RestUtil.encodeString before it becomes part of the URL.
		long entityId = QCUtil.getIdFromTaskId(task.getTaskId());

		TaskAttachmentMapper taskAttachment = TaskAttachmentMapper.createFrom(attachmentAttribute);
		String attachmentIdentifier = ALM11RestUtil.encodeString(taskAttachment.getFileName());
		return getAttachmentAsStream(QCUtil.getTaskKind(attachmentAttribute), entityId, attachmentIdentifier,
				progressMonitor);
	}

	/**
	 * On success the connection stays open and the caller receives the response stream, so the
	 * caller must close it, as cacheRichContentImages does in its finally.
	 */
	private InputStream getAttachmentAsStream(final QCConstants.QCTaskKind kind, final long entityId, final String filename,
			IProgressMonitor progressMonitor) throws CoreException {
		final IOperationMonitor monitor = ProgressUtil.convert(progressMonitor);
		return new ALMOperation<InputStream>(this) {
			@Override
			public InputStream execute() throws IOException, CoreException, JAXBException {
				if (!kind.supportsAttachments()) {
					throw new UnsupportedOperationException(NLS.bind("Kind {0} does not support attachments", kind));
				}
				String url = ALM11RestUtil.getAttachmentUrl(client.getLocation(), kind.getAlmTaskKindPlural(),
						entityId, filename);
				if (url == null) {
					throw new CoreException(
							new RepositoryStatus(
									taskRepository,
									IStatus.ERROR,
									"com.selvovo.hp.qc.core",
									7,
									NLS.bind(
											Messages.RestfulALM11Client_Unable_to_create_url_for_attachment_X_in_Y,
											new Object[] { filename, client.getLocation() })));
				}
				CommonHttpMethod method = createGetMethod(url);
				method.setRequestHeader("Accept", "application/octet-stream");
				try {
					execute(method, monitor);
					checkResponse(method, 200, monitor);
					return method.getResponseBodyAsStream(monitor);
				} catch (Exception e) {
					method.releaseConnection(monitor);
					throw new CoreException(new RepositoryStatus(taskRepository, IStatus.ERROR,
							"com.selvovo.hp.qc.core", 1, e.getMessage(), e));
				}
			}
		}.run();

	}

	@Override
	public String getQCServerVersion(IProgressMonitor monitor) throws CoreException {
		return getSupportedVersion();
	}

	@Override
	public boolean isALM11(IProgressMonitor pm) {
		// True only for the edition name premier; a failure to read the edition is logged and
		// counts as false.
		try {
			String edition = getServerEdition(pm);
			return "premier".equals(edition);
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core",
					Messages.RestfulALM11Client_Unable_to_determine_edition_assuming_qc, e));
			return false;
		}
	}

	/**
	 * Logs in first so minorVersion is current. SaaS or Agile Manager servers then count as
	 * premier without a request; otherwise the edition name is parsed from the server properties
	 * XML by a SAX handler.
	 */
	public String getServerEdition(final IProgressMonitor pm) throws CoreException {
		return new ALMOperation<String>(this) {
			@Override
			public String execute() throws IOException, CoreException, JAXBException {
				IOperationMonitor monitor = ProgressUtil.convert(pm);
				internalLogin(false, monitor.newChild(1));

				if (QCUtil.isSaaSOrAGM(minorVersion, taskRepository.getUrl())) {
					monitor.done();
					return "premier";
				}

				String url = ALM11RestUtil.getServerPropertiesUrl(client.getLocation());
				if (url == null) {
					throw new CoreException(
							new RepositoryStatus(
									taskRepository,
									IStatus.ERROR,
									"com.selvovo.hp.qc.core",
									1,
									Messages.RestfulALM11Client_Unable_to_create_url_for_get_server_properties));
				}
				CommonHttpMethod method = createGetMethod(url);
				try {
					execute(method, monitor.newChild(1));
					checkResponse(method, 200, monitor);
					InputStream in = method.getResponseBodyAsStream(monitor);
					SaxServerPropertiesContentHandler handler = new SaxServerPropertiesContentHandler();
					handler.parseResult(in);
					return handler.getProductEditionName();
				} finally {
					method.releaseConnection(monitor);
				}
			}
		}.run();
	}

	@Override
	public void postAttachment(final QCConstants.QCTaskKind taskKind, final long taskId, final QCAttachment attachment,
			final AbstractTaskAttachmentSource source, IProgressMonitor progressMonitor) throws CoreException {

		final IOperationMonitor monitor = ProgressUtil.convert(progressMonitor);
		new ALMOperation<Void>(this) {

			@Override
			public Void execute() throws IOException, CoreException, JAXBException {
				// The two flags drive the outer finally: checkOut records whether a checkout
				// happened, succeeded whether the upload answered 201.
				boolean succeeded = false;
				boolean checkOut = false;
				try {
					boolean isAgileManager = QCUtil.isAgileManager(getTaskRepository());
					// Only REQUIREMENT and TEST are checked out, and never on Agile Manager.
					boolean supportsVersioning = (taskKind == QCConstants.QCTaskKind.REQUIREMENT
							|| taskKind == QCConstants.QCTaskKind.TEST);
					if (supportsVersioning && !isAgileManager) {
						checkOut = checkOutEntity(null, taskKind, taskId, monitor);
					}
					String entityKind = taskKind.getAlmTaskKindPlural();
					String url = ALM11RestUtil.getAttachmentsUrl(client.getLocation(), entityKind, taskId);
					if (url == null) {
						throw new CoreException(
								new RepositoryStatus(
										taskRepository,
										IStatus.ERROR,
										"com.selvovo.hp.qc.core",
										7,
										NLS.bind(
												Messages.RestfulALM11Client_Unable_to_create_url_for_attachment_X_in_Y,
												new Object[] { attachment.getName(), client.getLocation() })));
					}
					CommonPostMethod method = createPostMethod(url);
					try {
						// Strict multipart POST with UTF-8 filename and description parts and a
						// repeatable file body taken from the attachment source, expecting 201.
						MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT);
						entity.addPart(FILENAME,
								new StringBody(attachment.getName(), Charsets.UTF_8));
						entity.addPart(
								DESCRIPTION,
								new StringBody(attachment.getDescription(), Charsets.UTF_8));
						entity.addPart(FILE,
								new RepeatableAttachmentContentBody(source.getContentType(), source, monitor));
						method.setRequestEntity(entity);
						execute(method, 201, monitor);
						checkResponse(method, 201, monitor);
						succeeded = true;
					} finally {
						method.releaseConnection(monitor);
					}
				} finally {
					// After a checkout, success checks the entity in with no comment argument, and
					// any failure calls undoEntityCheckOut instead.
					if (checkOut) {
						if (succeeded) {
							checkInEntity(null, taskKind, taskId, monitor);
						} else {
							undoEntityCheckOut(taskKind, taskId, monitor);
						}
					}
				}
				return null;
			}
		}.run();
	}

	@Override
	public QCConstants.QCClientVersion getClientVersion() {
		return clientVersion;
	}

	@Override
	public void deleteEntity(final QCConstants.QCTaskKind kind, final long entityId, IProgressMonitor pm) throws CoreException {
		// The URL is checked before any request; the DELETE then expects 200.
		final String url = ALM11RestUtil.getEntityUrl(client.getLocation(), kind.getAlmTaskKindPlural(), entityId);

		if (url == null) {
			throw new CoreException(
					new RepositoryStatus(
							taskRepository,
							IStatus.ERROR,
							"com.selvovo.hp.qc.core",
							7,
							NLS.bind(Messages.RestfulALM11Client_Unable_to_Create_url_for_entity_X_in_Y, new Object[] {
									QCUtil.getFormattedId(kind, entityId), client.getLocation() })));
		}
		final IOperationMonitor mon = ProgressUtil.convert(pm);
		new ALMOperation<Void>(this) {
			@Override
			public Void execute() throws IOException, CoreException, JAXBException {
				CommonHttpMethod method = createDeleteMethod(url);
				try {
					execute(method, mon.newChild(1));
					checkResponse(method, 200, mon);
				} finally {
					method.releaseConnection(mon);
				}
				return null;
			}
		}.run();
	}

	@Override
	public String getUserName() {
		// A TaskRepositoryLocation supplies the repository user name; any other location supplies
		// the user name of its repository credentials; with neither the result is an empty string.
		AbstractWebLocation location = client.getLocation();
		if (location instanceof TaskRepositoryLocation) {
			return ((TaskRepositoryLocation) location).getTaskRepository().getUserName();
		}

		AuthenticationCredentials credentials = location.getCredentials(AuthenticationType.REPOSITORY);
		if (credentials != null) {
			return credentials.getUserName();
		}

		return "";
	}

	public String getPassword() {
		// Returns the repository credentials' password, or an empty string when the location has
		// no repository credentials.
		AuthenticationCredentials credentials = client.getLocation().getCredentials(AuthenticationType.REPOSITORY);
		if (credentials != null) {
			return credentials.getPassword();
		}
		return "";
	}

	public static QCConstants.ALIVersion getCachedALIVersion(TaskRepository taskRepository) {
		// valueOf throws IllegalArgumentException if the stored text is not the name of an
		// ALIVersion constant.
		String aliVersionString = taskRepository.getProperty(PROP_ALI_VERSION);
		if (aliVersionString != null) {
			return QCConstants.ALIVersion.valueOf(aliVersionString);
		}
		return null;
	}

	/**
	 * @return the aliVersion
	 */
	@Override
	public QCConstants.ALIVersion getALIVersion() {
		return aliVersion;
	}

	@Override
	public QCConstants.QCServerMinorVersion getServerMinorVersion() {
		return minorVersion;
	}

	/**
	 * Groups the ids by kind, then for each kind sends queries in batches of
	 * getMultiTaskDataBatchSize ids filtered on the kind's id field. Example with batch size 2 and
	 * ids 4, 7 and 9 of one kind: one query for [4, 7], then one for [9]. Two progress units are
	 * reserved per id, and each batch consumes two.
	 */
	@Override
	public void getMultiTaskData(Set<String> taskIds, final QCTaskDataHandler taskDataHandler,
			final TaskDataCollector collector, IProgressMonitor progressMonitor) throws CoreException {

		// We are populating a map with entity ids for entity kind like this:
		// Backlog Item: [id1, id3, id5]
		// Test Set: [id2, id4]
		// Defect: [id6, id7 and id8]
		final Multimap<QCConstants.QCTaskKind, String> entityIdsByKind = getEntityIdsByKind(taskIds, collector);
		final IOperationMonitor monitor = ProgressUtil.convert(progressMonitor,
				Messages.RestfulALM11Client_Retrieving_tasks, entityIdsByKind.size() * 2);
		new ALMOperation<Void>(this) {

			@Override
			public Void execute() throws IOException, CoreException, JAXBException {
				for (Map.Entry<QCConstants.QCTaskKind, Collection<String>> entry : entityIdsByKind.asMap().entrySet()) {
					QCConstants.QCTaskKind kind = entry.getKey();
					List<String> allTaskIds = new ArrayList<String>(entry.getValue());
					while (!allTaskIds.isEmpty()) {
						List<String> taskIds = new ArrayList<String>(allTaskIds.subList(0, Math.min(allTaskIds.size(),
								ALM11RestUtil.getMultiTaskDataBatchSize(taskRepository))));
						// The ids just taken are removed so the next pass starts with the ones
						// still left.
						allTaskIds.removeAll(taskIds);
						// extract the ids and build a query for that kind only
						ensureRepositoryConfiguration(monitor.newChild(1));
						String value = QCFilter.buildValueString(taskIds);
						QCFilter filter = QCFilterFactory.toXmlName(kind).create(repoConfig,
								QCField.getIdFieldId(kind), value);
						String baseUrl = ALM11RestUtil.getQueryUrl(client.getLocation(), kind,
								Collections.singletonList(filter), false, repoConfig);
						queryForPagedEntities(this, collector, taskDataHandler, monitor.newChild(1), baseUrl, false);
					}
				}
				return null;
			}
		}.run();
	}

	/**
	 * 
	 * @param taskIds
	 * @param collector
	 * @return the entity ids grouped by task kind
	 */
	private Multimap<QCConstants.QCTaskKind, String> getEntityIdsByKind(Set<String> taskIds, TaskDataCollector collector) {
		// Ids whose kind cannot be determined are reported to the collector as failed (code 7) and
		// skipped, but a kind without an id field aborts the whole call with
		// UnsupportedOperationException.
		Multimap<QCConstants.QCTaskKind, String> map = ArrayListMultimap.create();
		for (String taskId : taskIds) {
			QCConstants.QCTaskKind kind = QCUtil.getTaskKindFromTaskId(taskId);
			String entityId = String.valueOf(QCUtil.getIdFromTaskId(taskId));
			if (kind == null) {
				collector.failed(
						taskId,
						new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core", 7,
								Messages.RestfulALM11Client_Invalid_task_Id_kind));
				continue;
			} else if (QCField.getIdFieldId(kind) == null) {
				throw new UnsupportedOperationException(
						NLS.bind(Messages.RestfulALM11Client_Item_kind_0_is_not_supported_for_querying,
								kind.getQcTaskKind()));
			} else {
				map.put(kind, entityId);
			}
		}
		return map;
	}

	/**
	 * Checks for cancellation once, before the first page. Each entity becomes a QCItem through
	 * the nested variant and then TaskData for the collector. A CoreException for one entity is
	 * reported as that task's failure, so the rest of the query continues.
	 */
	private void queryForPagedEntities(ALMOperation<Void> operation, final TaskDataCollector collector,
			final QCTaskDataHandler taskDataHandler, IOperationMonitor monitor, String baseUrl, final boolean partial)
			throws CoreException, IOException, JAXBException {
		if (monitor.isCanceled()) {
			throw new OperationCanceledException();
		}

		operation.getPagedEntities(baseUrl, new AbstractPagedResponseHandler() {
			@Override
			public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor)
					throws CoreException {
				try {
					// Update monitor.
					monitor.beginTask(Messages.RestfulALM11Client_Updating_task, 1);
					QCItem item = createItemFromNestedEntity(
							entity,
							partial,
							NLS.bind(Messages.RestfulALM11Client_Updating_task_X_of_Y,
									Long.valueOf(itemNumber), Long.valueOf(numberOfItems)),
							monitor.newChild(1));

					if (item != null) {
						TaskData taskDataFromItem = QCTaskDataUtil.getTaskDataFromItem(taskRepository, item,
								repoConfig, true);
						if (taskDataFromItem != null) {
							collector.accept(taskDataFromItem);
						}
					}
				} catch (CoreException e) {
					// report the failure for this item only
					handleSingleTaskFailure(entity, collector, e);
				} finally {
					monitor.done();
				}
			}

			private void handleSingleTaskFailure(Entity entity, TaskDataCollector collector, CoreException e)
					throws CoreException {
				// extract the type and id to build a failure object
				QCConstants.QCTaskKind kind = QCConstants.QCTaskKind.getFromRestTaskKindSingular(entity.getType());
				long itemId = QCItem.getItemId(entity);
				// Without a kind or a non-negative id there is no task id to report against, so
				// the exception is rethrown and ends the query; an entity of kind DEFECT with id
				// 12 is instead reported failed under its task id.
				if (kind == null || itemId < 0) {
					throw e;
				}
				collector.failed(QCUtil.getTaskId(kind, itemId), e.getStatus());
			}
		}, monitor.newChild(1));
	}

	public CommonHttpClient getClient() {
		return client;
	}

	/**
	 * @return map relating task-id of items, to task-id of their folders
	 */
	@Override
	public Map<String, String> fetchRequirementsFolders(final QCRepositoryConfiguration config, final IProgressMonitor pm)
			throws CoreException {
		return new ALMOperation<Map<String, String>>(this) {
			@Override
			protected Map<String, String> execute() throws IOException, CoreException, JAXBException {
				// One progress unit: all requirement folders are loaded as partial items keyed by
				// task id, and QCUtil.processRequirementFolderStructure derives the item-to-folder
				// mapping from them.
				IOperationMonitor monitor = ProgressUtil.convert(pm,
						Messages.RestfulALM11Client_retrieving_requirements_folders, 1);
				final Map<String, QCItem> allReqFoldersById = getAllRequirementFolders(config, this,
						monitor.newChild(1));
				return QCUtil.processRequirementFolderStructure(allReqFoldersById);
			}
		}.run();
	}

	private Map<String, QCItem> getAllRequirementFolders(final QCRepositoryConfiguration config,
			final ALMOperation<?> operation, final IOperationMonitor monitor) throws CoreException, IOException,
			JAXBException {
		// The folder query URL is built from the given configuration, and the items are keyed by
		// task id made from their kind and id.
		String url = ALM11RestUtil.getRequirementFoldersQueryUrl(getLocation(), config);
		Set<QCItem> requirements = getRequirements(operation, url, config, monitor);
		Map<String, QCItem> result = Maps.newHashMap();
		for (QCItem item : requirements) {
			result.put(QCUtil.getTaskId(item.getKind(), item.getId()), item);
		}
		return result;
	}

	/**
	 * Get the requirements of the given type, indexed by their id.
	 */
	private Map<Long, QCItem> getRequirementsOfType(final long typeId, final QCRepositoryConfiguration config,
			final ALMOperation<?> operation, final IOperationMonitor opMon) throws CoreException, IOException,
			JAXBException {
		// Requirements of the type are unmarshalled partially and keyed by numeric id; a repeated
		// id keeps the item read last.
		String url = ALM11RestUtil.getRequirementsUrl(client.getLocation(), typeId);
		final IOperationMonitor monitor = ProgressUtil.convert(opMon);
		Set<QCItem> requirements = getRequirements(operation, url, config, monitor);
		Map<Long, QCItem> result = Maps.newHashMap();
		for (QCItem item : requirements) {
			result.put(item.getId(), item);
		}
		return result;
	}

	/**
	 * Runs paging within the caller's operation and unmarshals each entity partially; items are
	 * collected in a HashSet, so duplicates are merged according to QCItem equality.
	 */
	private Set<QCItem> getRequirements(ALMOperation<?> operation, String url, final QCRepositoryConfiguration config,
			IOperationMonitor monitor) throws CoreException, IOException, JAXBException {
		final Set<QCItem> requirements = Sets.newHashSet();
		operation.getPagedEntities(url, new AbstractPagedResponseHandler() {
			@Override
			public void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor subMonitor)
					throws CoreException {
				// only add non-null items
				QCItem req = QCItem.unmarshal(entity, config, true);
				if (req != null) {
					requirements.add(req);
				}
			}
		}, monitor);
		return requirements;
	}

	protected boolean isLoginInProgress() {
		// Reads the calling thread's flag only; a login running on another thread is not seen.
		return isLoginInProgress.get();
	}

	/**
	 * Agile Manager only. Requirement and defect priority fields lose their trailing kind
	 * decoration; the requirement type and parent name fields are relabelled only while they still
	 * carry the stock labels "Requirement Type" and "Req Parent"; the backlog product group field
	 * is always relabelled to the workspace label.
	 */
	protected void updateFieldName(QCConstants.QCTaskKind kind, QCField field) {
		if (QCUtil.isAgileManager(taskRepository)) {
			if ((kind == QCConstants.QCTaskKind.REQUIREMENT && "RQ_REQ_PRIORITY".equals(field.getName()))
					|| (kind == QCConstants.QCTaskKind.DEFECT && "BG_PRIORITY".equals(field.getName()))) {
				removeKindDecoration(field);
			} else if ((kind == QCConstants.QCTaskKind.REQUIREMENT && "RQ_TYPE_ID".equals(field.getName()))
					&& field.getLabel().equals("Requirement Type")) {
				field.setLabel(Messages.RestfulALM11Client_Story_Type);
			} else if ((kind == QCConstants.QCTaskKind.REQUIREMENT && "RQ_FATHER_NAME".equals(field.getName()))
					&& field.getLabel().equals("Req Parent")) {
				field.setLabel(Messages.RestfulALM11Client_Parent_Story);
			} else if ((kind == QCConstants.QCTaskKind.BACKLOG_ITEM && "RBI_PRODUCT_GROUP_ID".equals(field.getName()))) {
				field.setLabel(Messages.RestfulALM11Client_Workspace);
			}
		}
	}

	protected void removeKindDecoration(QCField field) {
		// Cuts the label at the first " (": "Priority (Defect)" becomes "Priority", and a label
		// without that sequence is left unchanged.
		String label = field.getLabel();
		int idx = label.indexOf(" (");
		if (idx != -1) {
			field.setLabel(label.substring(0, idx));
		}
	}

}
