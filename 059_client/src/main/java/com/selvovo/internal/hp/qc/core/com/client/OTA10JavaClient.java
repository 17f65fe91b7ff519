package com.selvovo.internal.hp.qc.core.com.client;

import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.hp.qc.rmi.IOTAClient;
import com.selvovo.hp.qc.rmi.QCException;
import com.selvovo.internal.hp.qc.core.IDECustomizationUtil;
import com.selvovo.internal.hp.qc.core.QCTaskDataHandler;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfigurationHandler;
import com.selvovo.internal.hp.qc.core.config.QCTaskKindConfiguration;
import com.selvovo.internal.hp.qc.core.model.IDECustomization;
import com.selvovo.internal.hp.qc.core.model.QCAttachment;
import com.selvovo.internal.hp.qc.core.model.QCAttributeType;
import com.selvovo.internal.hp.qc.core.model.QCCycle;
import com.selvovo.internal.hp.qc.core.model.QCFavoriteQuery;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCFieldList;
import com.selvovo.internal.hp.qc.core.model.QCFilter;
import com.selvovo.internal.hp.qc.core.model.QCFilterFactory;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.model.QCRelease;
import com.selvovo.internal.hp.qc.core.model.QCUser;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCClientVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCServerVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCFilterUtil;
import com.selvovo.internal.hp.qc.core.util.QCTaskDataUtil;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.osgi.util.NLS;

/**
 * QualityCenter 10 Client implemented using the COM api
 */
@SuppressWarnings("restriction")
public class OTA10JavaClient {

	private final QCRepositoryConfigurationHandler configHandler;

	/**
	 * Handle of the current OTA session. Zero means none and only positive values count as
	 * connected; after a failed login it may hold a negative failure code, which login checks.
	 */
	protected long otaConnection = 0;

	/**
	 * One-shot request to relogin. It is set when a read shows the session is broken and is
	 * consumed by the next call to login.
	 */
	private boolean forceReloginNextConnection = false;

	protected final IQCClient client;

	protected IOTAClient otaClient;

	public OTA10JavaClient(IQCClient client, IOTAClient otaClient) {
		this.client = client;
		this.otaClient = otaClient;
		this.configHandler = new QCRepositoryConfigurationHandler(client);
	}

	public void stop() throws QCException {
		otaClient.stop();
	}

	/**
	 * @return The version information of the OTA client
	 * @throws QCException
	 */
	public String getVersion(IProgressMonitor monitor) throws QCException {
		return otaClient.getOTAVersion();

	}

	protected boolean isServerConnected() throws QCException {
		return otaClient.isConnectedAndLoggedIn(otaConnection);
	}

	public String getSupportedVersion() {
		return getServerVersion().getMajorVersion();
	}

	/**
	 * Gets the server version supported by the client
	 * 
	 * @return
	 */
	public QCServerVersion getServerVersion() {
		// Subclasses override this; getSupportedVersion and the rich content check in getItem both
		// follow it.
		return QCServerVersion.QC_10;
	}

	protected boolean isProjectConnected() throws QCException {
		return otaClient.isConnectedToProject(otaConnection);
	}

	/**
	 * @param serverUrl
	 *            QC Server URL
	 * @param userName
	 *            valid QC username
	 * @param password
	 *            valid QC password
	 * @throws QCException
	 *             any error including authentication exceptions
	 */
	public void login(String serverUrl, String userName, String password, boolean force, IProgressMonitor monitor)
			throws CoreException, QCException, QCException {
		// A relogin is forced when the caller asks for one, when the OTA client no longer reports
		// a login for this handle, or when an earlier failed read set forceReloginNextConnection.
		// The flag is cleared at once, so it triggers exactly one relogin whether or not that
		// attempt succeeds.
		force |= !otaClient.isLoggedIn(otaConnection) || forceReloginNextConnection;
		forceReloginNextConnection = false;

		// Only whether the password is null or blank is logged, never its value.
		TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 251, "Pre-Login " + serverUrl + " "
				+ userName + " isPasswordNull=" + (password == null) + " isPasswordEmpty="
				+ (password == null || password.trim().length() == 0) + " otaVersion=" + getVersion(monitor), null));
		// The live session is reused only when no relogin is forced, the handle is positive and
		// the server still reports it connected and logged in.
		if (!force && isConnected(false, monitor) && isServerConnected()) {
			TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 251,
					"Not logging in.  Already Connected to " + serverUrl, null));
			// Use the existing connection
			return;
		}

		// Any positive handle is closed before logging in again so the old session is not left
		// open; disconnect also zeroes the handle.
		if (isConnected(false, monitor)) {
			TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 251,
					"Already Connected, logging out first " + serverUrl, null));
			disconnect(new NullProgressMonitor());
		}

		TasktopStatusHandler
				.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 251, "Logging into: " + serverUrl, null));
		// In debug mode a failing login is only logged. otaConnection then keeps its previous
		// value, and the connection check below turns the failure into an error.
		if (TasktopCoreUtil.isDebugMode()) {
			try {
				otaConnection = otaClient.loginWithLogging(serverUrl, userName, password);
			} catch (Exception e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", e.getMessage(), e));
			}
		} else {
			otaConnection = otaClient.login(serverUrl, userName, password);
		}
		TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 251, "Logged in: " + serverUrl + " "
				+ otaConnection, null));

		// The handle doubles as the login result: negative values are failure codes from the OTA
		// client, which is why isConnected treats only positive values as a connection.
		if (!isServerConnected()) {
			// -1: unknown server url
			if (otaConnection == -1L) {
				throw createError(
						IStatus.ERROR,
						NLS.bind(Messages.OTA10JavaClient_Unable_to_connect_X_url,
								getServerName()));
			}
			// -2: invalid user name or password
			if (otaConnection == -2L) {
				throw createError(
						3,
						NLS.bind(Messages.OTA10JavaClient_Unable_to_connect_X_password,
								getServerName()));
			}

			throw createError(
					IStatus.INFO,
					NLS.bind(Messages.OTA10JavaClient_Unable_to_connect_X,
							getServerName()));
		}
	}

	public void connect(String domainName, String projectName, IProgressMonitor monitor) throws CoreException,
			QCException {
		// The project is only opened when the server session is alive; both failure cases raise
		// the same error.
		boolean connected = isServerConnected() && otaClient.connect(otaConnection, domainName, projectName);

		if (!connected) {
			throw createError(
					IStatus.INFO,
					NLS.bind(Messages.OTA10JavaClient_Invalid_X_domain_or_project,
							getServerName()));
		}
	}

	/**
	 * The handle is zeroed even when nothing was connected, so a negative failure code left by
	 * login is cleared too.
	 */
	public void disconnect(IProgressMonitor monitor) throws CoreException, QCException {
		if (isConnected(false, monitor)) {
			otaClient.disconnect(otaConnection);
		}
		otaConnection = 0;
	}

	/**
	 * With checkFullConnection false, only the local handle is tested, without a call to the OTA
	 * client. With true, the server must also report the session as logged in and attached to a
	 * project.
	 */
	public boolean isConnected(boolean checkFullConnection, IProgressMonitor monitor) throws QCException {
		if (checkFullConnection) {
			if (otaConnection > 0) {
				if (isServerConnected() && isProjectConnected()) {
					return true;
				}
			}
			return false;
		}

		if (otaConnection > 0) {
			return true;
		}
		return false;
	}

	/**
	 * This method iterates over the favorite query names to query all the
	 * favorite criteria
	 * 
	 * @return Map of Favorite query id and QCFavoriteQueries
	 * @throws QCException
	 */
	public Map<String, QCFavoriteQuery> getFavorites(String qcTaskKind, IProgressMonitor monitor) throws CoreException,
			QCException {
		// Favorites are keyed by their id, so two names yielding the same id keep the last one. In
		// debug mode a failed name lookup is only logged and gives an empty map.
		Map<String, QCFavoriteQuery> favorites = new HashMap<String, QCFavoriteQuery>();
		String[] favoriteNames = null;
		TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 250, "Getting QC 10 favorites", null));
		if (TasktopCoreUtil.isDebugMode()) {
			try {
				favoriteNames = otaClient.getFavoriteQueriesWithLogging(otaConnection, qcTaskKind);
			} catch (Exception e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", e.getMessage(), e));
			}
		} else {
			favoriteNames = otaClient.getFavoriteQueries(otaConnection, qcTaskKind);
		}
		if (favoriteNames != null) {
			TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 250,
					"Downloaded QC 10 favorite names: " + Arrays.toString(favoriteNames), null));
			for (String favoriteName : favoriteNames) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}

				// Each favorite's query string is downloaded with its own call, with cancellation
				// checked between names.
				QCFavoriteQuery favorite = getQCFavouriteQuery(qcTaskKind, favoriteName);
				favorites.put(favorite.getId(), favorite);
			}
		} else {
			TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 250, "No favorites downloaded",
					null));
		}
		return favorites;
	}

	/**
	 * This method downloads the favorite criterion and populate it inside a
	 * FavoriteQueries object.
	 * 
	 * @param qcTaskKind
	 * @param favoriteName
	 * @throws QCException
	 */
	private QCFavoriteQuery getQCFavouriteQuery(String qcTaskKind, String favoriteName) throws QCException {
		String queryString = otaClient.getFavoriteQueryString(otaConnection, qcTaskKind, favoriteName);
		TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 250, "Favorite downloaded: "
				+ favoriteName + "\n\n" + queryString, null));
		QCFavoriteQuery favorite = new QCFavoriteQuery(qcTaskKind, favoriteName);
		List<QCFilter> filters = QCFilterUtil.convertQueryStringToFilters(queryString);
		TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 250,
				"Favorite converted to filters: " + favoriteName + "\n\n" + filters, null));
		// A query string that converts to no filters gives a favorite without filters rather than
		// an error.
		if (filters != null) {
			for (QCFilter filter : filters) {
				favorite.addFilter(filter);
			}
		}
		return favorite;
	}

	/**
	 * Action:
	 * Queries for information about what fields are available for each task kind
	 * 
	 * @return fields for kind
	 */
	public Collection<QCField> getFields(QCTaskKind kind, String username, Map<String, Long> requirementTypes,
			IProgressMonitor monitor) throws QCException, CoreException {
		// Field names and field handles are matched by position. Fields whose handle comes back as
		// 0 are skipped, so the result can be shorter than fieldNames.
		String[] fieldNames = otaClient.getFieldsForTaskKind(otaConnection, kind.getQcTaskKind());

		List<QCField> fields = new ArrayList<QCField>();
		if (fieldNames != null) {
			for (int i = 0; i < fieldNames.length; i++) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}
				String fieldName = fieldNames[i];

				// getField uses a 1 index although the original call uses 0
				int fieldIndex = i + 1;
				long fieldPointer = otaClient.getField(otaConnection, fieldIndex, kind.getQcTaskKind());

				if (fieldPointer != 0) {
					QCField field = new QCField(fieldName);
					field.setLabel(otaClient.getFieldLabel(fieldPointer));
					field.setVisible(otaClient.isFieldVisible(fieldPointer));
					field.setReadOnly(otaClient.isFieldReadOnly(otaConnection, fieldPointer, kind.getQcTaskKind(),
							username));
					field.setRequired(otaClient.isFieldRequired(fieldPointer));
					field.setType(QCAttributeType.getFieldType(fieldName, otaClient.getFieldType(fieldPointer)));
					field.setEditStyle(otaClient.getFieldEditStyle(fieldPointer));
					field.setSupportsMultivalue(otaClient.isFieldMultiValue(fieldPointer));
					field.setListName(otaClient.getFieldListName(fieldPointer));
					field.setVerify(otaClient.isFieldVerify(fieldPointer));
					// Handle Req Type specific logic
					if (kind == QCTaskKind.REQUIREMENT) {
						// Requirement fields carry visibility and required flags per requirement
						// type. A missing or empty type map therefore fails on the first field
						// instead of producing fields without those flags.
						if (requirementTypes == null || requirementTypes.isEmpty()) {
							throw createError(7,
									Messages.OTA10JavaClient_failed_update_kind_config_missing_req_types);
						}

						// Each requirement type adds its own visible and required flag, keyed by
						// type name, on top of the general flags set above.
						for (Map.Entry<String, Long> requirementType : requirementTypes.entrySet()) {
							if (monitor.isCanceled()) {
								throw new OperationCanceledException();
							}
							long requirementTypeId = requirementType.getValue();
							field.setVisible(requirementType.getKey(), otaClient.isFieldVisibleForRequirementType(
									otaConnection, requirementTypeId, fieldName));
							field.setRequired(requirementType.getKey(), otaClient.isFieldRequiredForRequirementType(
									otaConnection, requirementTypeId, fieldName));
						}
					}

					fields.add(field);
				}
			}
		}

		return fields;
	}

	/**
	 * Gets the field lists for the given task kind and fields
	 * 
	 * @param taskKind
	 *            The kind
	 * @param fields
	 *            The fields with list property names
	 * @return field lists
	 * @throws QCException
	 */
	public Map<String, QCFieldList> getFieldLists(QCTaskKind taskKind, Collection<QCField> fields,
			IProgressMonitor monitor) throws QCException {
		Map<String, QCFieldList> fieldLists = new HashMap<String, QCFieldList>();
		long fieldListsPointer = otaClient.getFieldList(otaConnection, taskKind.getQcTaskKind());
		boolean shouldResetClient = false;
		try {
			// OTA list indices are 1-based, so the loop runs from 1 to the item count inclusive; a
			// count of 0 gives no iterations.
			long numLists = otaClient.getItemCount(fieldListsPointer);
			for (int fieldListIndex = 1; fieldListIndex <= numLists; fieldListIndex++) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}

				long listPointer = 0;
				try {
					listPointer = otaClient.getFieldFromList(fieldListsPointer, fieldListIndex);
					if (listPointer > 0) {
						long treeNode = otaClient.getFieldListProperty(listPointer);
						try {
							if (treeNode > 0) {
								String listName = otaClient.getTreeName(treeNode);

								// Only lists referenced by one of the given fields are downloaded,
								// so getFields must run before this method. Lists are keyed by
								// name, so a later list with the same name replaces an earlier
								// one.
								if (QCField.shouldGetFieldList(listName, fields)) {
									long listId = otaClient.getTreeId(treeNode);

									QCFieldList newList = new QCFieldList(listId, listName);

									long listItems = getTreeChildren(treeNode, listName);
									long subNode = 0;
									try {
										int nodeIndex = 1;
										// Top-level nodes are fetched by 1-based index until the
										// OTA client returns a non-positive handle, which ends the
										// walk.
										subNode = otaClient.getTreeFromList(listItems, nodeIndex++);

										while (subNode > 0) {
											if (monitor.isCanceled()) {
												throw new OperationCanceledException();
											}
											getListItemsHelper(newList, subNode, null, monitor);
											subNode = otaClient.getTreeFromList(listItems, nodeIndex++);
										}
										fieldLists.put(listName, newList);
									} catch (QCException e) {
										shouldResetClient = e.shouldResetClient();
										throw e;
									} finally {
										if (subNode > 0 && !shouldResetClient) {
											try {
												otaClient.releaseTreeNode(subNode);
											} catch (Throwable t) {
												TasktopStatusHandler.log(new Status(IStatus.ERROR,
														"com.selvovo.hp.qc.core.com.client",
														Messages.OTA10JavaClient_exception_completing_operation, t));
											}
											subNode = 0;
										}
									}
								}
							}
						} catch (QCException e) {
							shouldResetClient = e.shouldResetClient();
							throw e;
						} finally {
							if (treeNode > 0 && !shouldResetClient) {
								try {
									otaClient.releaseTreeNode(treeNode);
								} catch (Throwable t) {
									TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
											Messages.OTA10JavaClient_exception_completing_operation, t));
								}
								treeNode = 0;
							}
						}
					}
				} catch (QCException e) {
					shouldResetClient = e.shouldResetClient();
					throw e;
				} finally {
					if (listPointer > 0 && !shouldResetClient) {
						try {
							otaClient.releaseField(listPointer);
						} catch (Throwable t) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
									Messages.OTA10JavaClient_exception_completing_operation, t));
						}
						listPointer = 0;
					}
				}
			}
		} catch (QCException e) {
			shouldResetClient = e.shouldResetClient();
			throw e;
		} finally {
			if (fieldListsPointer > 0 && !shouldResetClient) {
				try {
					otaClient.releaseList(fieldListsPointer);
				} catch (Throwable t) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
							Messages.OTA10JavaClient_exception_completing_operation, t));
				}
				fieldListsPointer = 0;
			}
		}
		return fieldLists;
	}

	/**
	 * Hook for subclasses; listName is not used here.
	 */
	protected long getTreeChildren(long treeNode, String listName) throws QCException {
		return otaClient.getTreeChildren(treeNode);
	}

	/**
	 * Walks one tree node and its descendants depth first, adding each as a display name plus a
	 * backslash-joined path. Returns true only when the node has a child list and that list was
	 * walked. Returns false for a node with no child list and for a path already in the list; a
	 * false result does not end the walk of the node's siblings. Cancellation is checked on every
	 * node.
	 */
	private boolean getListItemsHelper(QCFieldList newList, long nodePointer, String parent, IProgressMonitor monitor)
			throws QCException {
		if (monitor.isCanceled()) {
			throw new OperationCanceledException();
		}

		String nodeName = otaClient.getTreeName(nodePointer);
		String value = nodeName;

		if (parent != null) {
			// A child's value is its parent's value and its own name joined by a backslash. For
			// example, parent "Hardware\Disk" and node "SSD" give "Hardware\Disk\SSD". Top-level
			// nodes, called with parent null, keep their bare name.
			value = parent + "\\" + value;
		}

		// Paths already present are neither added again nor descended into, so a repeated node
		// cannot add duplicate values or be walked twice.
		if (!newList.getValues().contains(value)) {

			newList.add(nodeName, value);
			long list = getTreeChildren(nodePointer, nodeName);

			boolean shouldResetClient = false;
			try {
				if (list > 0) {
					int i = 1;
					long topNode = otaClient.getTreeFromList(list, i++);
					long subNode = topNode;

					try {
						while (subNode > 0) {
							if (monitor.isCanceled()) {
								throw new OperationCanceledException();
							}
							try {
								getListItemsHelper(newList, subNode, value, monitor);
								subNode = otaClient.getTreeFromList(list, i++);
							} catch (QCException e) {
								shouldResetClient = e.shouldResetClient();
								throw e;
							}
						}
					} catch (QCException e) {
						shouldResetClient = e.shouldResetClient();
						throw e;
					} finally {
						if (subNode > 0 && !shouldResetClient) {
							try {
								otaClient.releaseTreeNode(subNode);
							} catch (Throwable t) {
								TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
										Messages.OTA10JavaClient_exception_completing_operation, t));
							}
							subNode = 0;
						}
					}
					return true;
				} else {
					// Base Case
					return false;
				}
			} catch (QCException e) {
				shouldResetClient = e.shouldResetClient();
				throw e;
			}
		}

		return false;
	}

	/**
	 * Action:
	 * Queries for all requirement types that exist.
	 * 
	 * @return {@link Map} of requirement type name and ID
	 * @throws QCException
	 */
	public Map<String, Long> getRequirementTypes(IProgressMonitor monitor) throws QCException {
		Map<String, Long> result = null;

		// Returns null, not an empty map, when the server gives no type names; getFields treats
		// null and empty alike.
		String[] names = otaClient.getRequirementTypeNames(otaConnection);
		if (names != null) {
			result = new HashMap<String, Long>();
			for (String name : names) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}
				long requirementTypeId = otaClient.getRequirementTypeIdFromName(otaConnection, name);
				// -1 means no such requirement type
				if (requirementTypeId != -1L) {
					result.put(name, requirementTypeId);
				}
			}
		}

		return result;
	}

	/**
	 * Action:
	 * Queries the system for releases
	 * 
	 * @return {@link Map} of id and {@link QCRelease}
	 * @throws QCException
	 */
	public Map<Long, QCRelease> getReleases(IProgressMonitor monitor) throws QCException {
		// LinkedHashMap keeps the order in which the server lists releases. Returns null when no
		// release list handle is obtained, but an empty map when the list exists and has no usable
		// release.
		Map<Long, QCRelease> releases = new LinkedHashMap<Long, QCRelease>();
		long releaseListPointer = otaClient.getReleases(otaConnection);

		if (releaseListPointer <= 0) {
			return null;
		}

		boolean shouldResetClient = false;
		try {
			long numReleases = otaClient.getItemCount(releaseListPointer);
			for (int i = 1; i <= numReleases; i++) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}

				long releasePointer = otaClient.getReleaseFromList(releaseListPointer, i);
				try {
					if (releasePointer > 0) {
						long releaseId = otaClient.getReleaseId(releasePointer);
						// Releases with a non-positive id or no name are left out of the map.
						if (releaseId > 0) {
							String releaseName = otaClient.getReleaseName(releasePointer);

							if (releaseName != null) {
								String path = getReleasePath(releaseName, releasePointer, monitor);
								releases.put(releaseId, new QCRelease(releaseId, releaseName, path));
							}

						}
					}
				} catch (QCException e) {
					shouldResetClient = e.shouldResetClient();
					throw e;
				} finally {
					if (releasePointer > 0 && !shouldResetClient) {
						try {
							otaClient.releaseRelease(releasePointer);
						} catch (Throwable t) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
									Messages.OTA10JavaClient_exception_completing_operation, t));
						}
						releasePointer = 0;
					}
				}
			}
		} catch (QCException e) {
			shouldResetClient = e.shouldResetClient();
			throw e;
		} finally {
			if (releaseListPointer > 0 && !shouldResetClient) {
				try {
					otaClient.releaseList(releaseListPointer);
				} catch (Throwable t) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
							Messages.OTA10JavaClient_exception_completing_operation, t));
				}
				releaseListPointer = 0;
			}
		}

		return releases;
	}

	/**
	 * @param releaseName
	 * @param releasePointer
	 * @return The string of the full path of the release
	 * @throws QCException
	 */
	protected String getReleasePath(String releaseName, long releasePointer, IProgressMonitor monitor)
			throws QCException {
		// Builds "folder\...\release" by walking from the release's folder up to the top and
		// prepending each folder name. For example, release "R2" in folder "Team" under "Root"
		// gives "Root\Team\R2".
		StringBuffer releasePath = new StringBuffer();
		releasePath.append(releaseName);

		long rfp = otaClient.getFolderForRelease(releasePointer);
		long prfp = 0;
		boolean shouldResetClient = false;
		try {
			while (rfp > 0) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}

				String folderName = otaClient.getReleaseFolderName(rfp);
				try {
					prfp = otaClient.getReleaseFolderParent(rfp);

					// A nameless folder that still has a parent gets a placeholder name, so the
					// path keeps its depth. A nameless folder with no parent is left out of the
					// path.
					if (folderName == null && prfp > 0) {
						folderName = Messages.OTA10JavaClient_unknown;
					}

					if (folderName != null) {
						releasePath.insert(0, "\\").insert(0, folderName);
					}
				} catch (QCException e) {
					shouldResetClient = e.shouldResetClient();
					throw e;
				} finally {
					// The current folder is released before moving on; only the parent handle is
					// carried into the next pass.
					if (rfp > 0 && !shouldResetClient) {
						try {
							otaClient.releaseReleaseFolder(rfp);
						} catch (Throwable t) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
									Messages.OTA10JavaClient_exception_completing_operation, t));
						}
						rfp = 0;
					}
				}
				rfp = prfp;
			}
		} catch (QCException e) {
			shouldResetClient = e.shouldResetClient();
			throw e;
		} finally {
			// Covers a folder handle still held when the walk stops before the inner block, for
			// example on cancellation or a failing name lookup.
			if (rfp > 0 && !shouldResetClient) {
				try {
					otaClient.releaseReleaseFolder(rfp);
				} catch (Throwable t) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
							Messages.OTA10JavaClient_exception_completing_operation, t));
				}
				rfp = 0;
			}
		}
		return releasePath.toString();
	}

	/**
	 * Return all cycles in the system
	 * 
	 * @param repoConfig
	 * @param monitor
	 * @return a map of cycle id to {@link QCCycle} object
	 * @throws QCException
	 */
	public Map<Long, QCCycle> getCycles(QCRepositoryConfiguration repoConfig, IProgressMonitor monitor)
			throws QCException {
		// Cycle paths are built from release paths already in repoConfig, so releases must be
		// loaded first. A cycle whose release is unknown gets an empty release part, e.g. "\C1"
		// instead of "Root\R2\C1".
		Map<Long, QCCycle> result = new LinkedHashMap<Long, QCCycle>();
		long cycleListPointer = otaClient.getCycles(otaConnection);

		// Same null-versus-empty rule as getReleases: null only when no cycle list handle is
		// obtained.
		if (cycleListPointer <= 0) {
			return null;
		}

		boolean shouldResetClient = false;
		try {
			long numCycles = otaClient.getItemCount(cycleListPointer);
			for (int i = 1; i <= numCycles; i++) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}

				long cyclePointer = otaClient.getCycleFromList(cycleListPointer, i);
				try {
					if (cyclePointer > 0) {
						long cycleId = otaClient.getCycleId(cyclePointer);
						if (cycleId > 0) {
							String cycleName = otaClient.getCycleName(cyclePointer);

							if (cycleName != null) {

								long releaseId = otaClient.getCycleReleaseId(cyclePointer);
								QCRelease release = repoConfig.getRelease(releaseId);
								String releasePath = "";
								if (release != null) {
									releasePath = release.getPath();
								}
								String path = releasePath + "\\" + cycleName;
								result.put(cycleId, new QCCycle(cycleId, cycleName, path, releaseId));
							}

						}
					}
				} catch (QCException e) {
					shouldResetClient = e.shouldResetClient();
					throw e;
				} finally {
					if (cyclePointer > 0 && !shouldResetClient) {
						try {
							otaClient.releaseCycle(cyclePointer);
						} catch (Throwable t) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
									Messages.OTA10JavaClient_exception_completing_operation, t));
						}
						cyclePointer = 0;
					}
				}
			}
		} catch (QCException e) {
			shouldResetClient = e.shouldResetClient();
			throw e;
		} finally {
			if (cycleListPointer > 0 && !shouldResetClient) {
				try {
					otaClient.releaseList(cycleListPointer);
				} catch (Throwable t) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
							Messages.OTA10JavaClient_exception_completing_operation, t));
				}
				cycleListPointer = 0;
			}
		}
		return result;
	}

	public void updateRepositoryConfiguration(IProgressMonitor monitor) throws CoreException, QCException {
		configHandler.updateConfiguration(monitor);

	}

	public void ensureRepositoryConfiguration(IProgressMonitor monitor) throws CoreException {
		configHandler.ensureConfiguration(monitor);

	}

	/**
	 * Retrieve the configuration from server with no task kind specifics
	 * 
	 * @param monitor
	 * @return QCRepositoryConfiguration with no task specific information.
	 * @throws QCException
	 */
	public QCRepositoryConfiguration fetchBareConfiguration(IProgressMonitor monitor) throws QCException {
		// Six units of work, one for each subMonitorFor call below: customization, workflow,
		// users, releases, requirement types and cycles.
		monitor.beginTask(Messages.OTA10JavaClient_updating_repo_config, 6);

		QCRepositoryConfiguration newRepoConfig = new QCRepositoryConfiguration();

		// Add the customization
		IDECustomization customization = getIDECustomization(Policy.subMonitorFor(monitor, 1));
		// A missing or unreadable customization falls back to the defaults, so the configuration
		// always has one.
		if (customization == null) {
			// If there is no customization, populate with the defaults
			customization = new IDECustomization(IDECustomizationUtil.getDefaultIdeCustomization(false));
		}
		newRepoConfig.setIdeCustomization(customization);

		// Add the workflow
		newRepoConfig.setWorkflow(getWorkflow(Policy.subMonitorFor(monitor, 1)));

		newRepoConfig.setSupportsMultiValue(false);
		newRepoConfig.setRestConfig(false);

		// Get the users
		newRepoConfig.addUsers(getUsers(Policy.subMonitorFor(monitor, 1)));

		newRepoConfig.setSupportsVersioning(otaClient.doesProjectSupportVersioning(otaConnection));

		// Group mappings
		if (client.getUserName() != null && client.getUserName().length() > 0) {

			newRepoConfig.setUserGroups(otaClient.getUsersGroups(otaConnection, client.getUserName()));
		}

		monitor.subTask(Messages.OTA10JavaClient_Downloading_releases);
		// Releases
		newRepoConfig.addReleases(getReleases(Policy.subMonitorFor(monitor, 1)));

		monitor.subTask(Messages.OTA10JavaClient_Downloading_Requirement_Types);

		// Requirement Types
		newRepoConfig.addRequirementTypes(getRequirementTypes(Policy.subMonitorFor(monitor, 1)));

		// Cycles come after releases because getCycles reads release paths from newRepoConfig.
		monitor.subTask(Messages.OTA10JavaClient_Downloading_cycles);

		// Cycles
		newRepoConfig.addCycles(getCycles(newRepoConfig, Policy.subMonitorFor(monitor, 1)));

		// The vendor-specific property is rewritten on every refresh, so it always follows whether
		// the server currently provides a workflow.
		if (newRepoConfig.hasWorkflow()) {
			client.getTaskRepository().setProperty("tasktop.repository.vs.open.tasktop", Boolean.toString(true));
		} else {
			// Make sure we prevent Tasktop vendor specific functions if we don't
			// have permission
			client.getTaskRepository().setProperty("tasktop.repository.vs.open.tasktop", Boolean.toString(false));
		}

		// The display name is looked up in the new configuration by the repository
		// user name and stored only when that user is found.
		if (newRepoConfig.getUsers() != null) {
			QCUser user = newRepoConfig.getUsers()
					.get(client.getTaskRepository().getUserName());
			if (user != null) {
				client.getTaskRepository().setProperty("com.selvovo.repository.user.display.name",
						user.getDisplayName());
			}
		}
		return newRepoConfig;
	}

	/**
	 * @param kind
	 *            The kind
	 * @param config
	 *            a {@link QCRepositoryConfiguration} object with a global
	 *            repository config filled
	 * @param monitor
	 *            for progress reporting and cancellation
	 * @return the favorites, fields and field lists of the kind
	 * @throws QCException
	 *             in case of an internal error
	 * @throws CoreException
	 */
	public QCTaskKindConfiguration fetchTaskKindConfiguration(QCTaskKind kind, QCRepositoryConfiguration config,
			IProgressMonitor monitor) throws QCException, CoreException {
		// Three units, one each for favorites, fields and field lists. Fields are fetched before
		// field lists because getFieldLists only downloads lists that the fields refer to.
		monitor.beginTask(NLS.bind(Messages.OTA10JavaClient_updating_config_for_kind_X, kind.getQcTaskKind()), 3);

		// Favorite Queries
		TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 250,
				"Downloading Favorites for: " + kind, null));
		monitor.subTask(NLS.bind(Messages.OTA10JavaClient_Downloading_favorite_filters_for_X, kind.toString()));
		Map<String, QCFavoriteQuery> favoriteQueries = getFavorites(kind.getQcTaskKind(),
				Policy.subMonitorFor(monitor, 1));
		TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.hp.qc.core.com.client", 250,
				"Favorites downloaded: " + favoriteQueries, null));

		// Fields
		monitor.subTask(NLS.bind(Messages.OTA10JavaClient_Downloading_fields_for_X, kind.toString()));
		Collection<QCField> fields = getFields(kind, client.getUserName(), config.getRequirementTypes(true),
				Policy.subMonitorFor(monitor, 1));

		monitor.subTask(NLS.bind(Messages.OTA10JavaClient_Downloading_field_lists_for_X, kind.toString()));

		// Field Lists
		Map<String, QCFieldList> fieldLists = getFieldLists(kind, fields, Policy.subMonitorFor(monitor, 1));

		return new QCTaskKindConfiguration(favoriteQueries, fields, fieldLists);
	}

	/**
	 * Adds tasks to collector based on the supplied TaskRepository and
	 * IRepositoryQuery
	 * 
	 * @param repository
	 * @param query
	 * @param collector
	 * @param taskDataHandler
	 * @param monitor
	 * @throws CoreException
	 * @throws QCException
	 */
	public void getItems(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			QCTaskDataHandler taskDataHandler, IProgressMonitor monitor) throws CoreException, QCException {

		QCTaskKind kind = QCUtil.getTaskKind(query);
		if (kind == null) {
			throw createError(
					1,
					NLS.bind(Messages.OTA10JavaClient_Error_creating_query_0_no_task_kind,
							query.getSummary()));
		}

		// The configuration is brought up to date first because favorite filters and field
		// definitions are read from it below.
		IProgressMonitor subProgressMonitor = Policy.subMonitorFor(monitor, IProgressMonitor.UNKNOWN);
		subProgressMonitor.subTask(Messages.OTA10JavaClient_Updating_configuration);
		ensureRepositoryConfiguration(subProgressMonitor);
		subProgressMonitor.done();
		List<QCFilter> filterValues = null;
		// Determine the filters
		// Favorite query: use the filters from the latest repository
		// configuration
		if (QCUtil.isFavoritesQuery(query)) {

			String favoriteName = query.getAttribute("com.selvovo.hp.qc.favorite.query.id");

			QCFavoriteQuery favorite = null;

			if (client != null) {
				// If the client passed in is available, use the latest
				// configuration information to populate the query
				if (client.getRepositoryConfiguration() != null) {
					// Favorite filters come from the client's stored configuration, keyed by kind
					// and the favorite id saved in the query, not from the server at query time.
					favorite = client.getRepositoryConfiguration().getFavoriteQuery(kind, favoriteName);
				}
			}

			if (favorite == null) {
				throw createError(7,
						NLS.bind(Messages.OTA10JavaClient_Unable_to_find_favorite_for_X, query.getSummary()));
			}

			filterValues = favorite.getFilters();
		}

		// Custom query: build the filters from the query
		else if (QCUtil.isCustomQuery(query)) {
			filterValues = QCFilterFactory.from(query, client.getRepositoryConfiguration(),
					QCFilterFactory.withName());
		}

		// Execute the query
		if (filterValues == null) {
			// A query that is neither a favorite nor a custom query ends here with no filters.
			throw createQueryError(7, NLS.bind(Messages.OTA10JavaClient_No_filters_defined,
					kind.toString()), query);
		}

		long filter = otaClient.getFilter(otaConnection, kind.getQcTaskKind());
		boolean shouldResetClient = false;
		try {
			// The zero check sits inside the try so the finally block still runs; that block only
			// releases positive handles.
			if (filter == 0) {
				throw createQueryError(1,
						NLS.bind(Messages.OTA10JavaClient_unable_to_create_filter_for_X, kind.toString()), query);
			}

			// Set the specified filters
			for (QCFilter qcFilter : filterValues) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}

				// Cross filters are set once with no quoting retry; a refusal fails the whole
				// query.
				if (qcFilter.isCrossFilter()) {
					if (!otaClient.setCrossFilter(filter, qcFilter.getName(), qcFilter.getValue())) {
						throw createQueryError(
								1,
								NLS.bind(Messages.OTA10JavaClient_Unable_to_set_cross_for_X_to_Y,
										qcFilter.getName(), qcFilter.getValue()), query);
					}
				} else {
					// If setting the value as is fails, retry with the value
					// quoted, since values with spaces need quotes
					if (!otaClient.setFilter(filter, qcFilter.getName(), qcFilter.getValue())) {
						if (!otaClient.setFilter(filter, qcFilter.getName(), "\"" + qcFilter.getValue() + "\"")) {
							throw createQueryError(
									1,
									NLS.bind(Messages.OTA10JavaClient_Unable_to_set_filter_for_X_to_Y,
											qcFilter.getName(), qcFilter.getValue()), query);
						}

					}
				}
			}

			long itemListReference = otaClient.getItems(filter);
			long numberOfItems = 0;
			try {
				// A missing item list, or a negative count below, is taken as a broken session.
				// forceReloginNextConnection makes the next login reconnect instead of reusing the
				// handle.
				if (itemListReference <= 0) {
					forceReloginNextConnection = true;
					throw createQueryError(1,
							Messages.OTA10JavaClient_Unable_to_get_items, query);
				}

				numberOfItems = otaClient.getItemCount(itemListReference);

				monitor.beginTask(Messages.OTA10JavaClient_Retrieving_tasks, (int) numberOfItems);

				if (numberOfItems < 0) {
					forceReloginNextConnection = true;
					throw createQueryError(1,
							Messages.OTA10JavaClient_Unable_to_get_items, query);
				}

				// An empty result returns from inside the try, so the filter is still released in
				// the finally block.
				if (numberOfItems == 0) {
					return;
				}

				// At most 10000 items are retrieved per query
				if (numberOfItems > 10000L) {
					throw createQueryError(
							1,
							NLS.bind(Messages.OTA10JavaClient_There_are_too_many_items_recreate_query,
									Long.valueOf(10000L), query.getSummary()), query);
				}

				// Items are fetched by 1-based index. monitor.worked(1) runs for every index,
				// including skipped items, so progress adds up to the count passed to beginTask.
				for (int i = 1; i <= numberOfItems; i++) {
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}

					long itemReference = otaClient.getItemFromList(itemListReference, i, kind.getQcTaskKind());
					try {
						if (itemReference > 0) {
							long id = otaClient.getItemId(itemReference, kind.getQcTaskKind());
							if (id > 0) {
								monitor.subTask(NLS.bind(Messages.OTA10JavaClient_retrieving_task_X_of_Y_Z,
										new Object[] { i, numberOfItems, QCUtil.getFormattedId(QCUtil.getTaskId(kind, id)) }));

								if (monitor.isCanceled()) {
									throw new OperationCanceledException();
								}

								QCItem item = new QCItem(kind, id, true);

								// IMPORTANT: Refresh the item so that the data
								// will be reloaded. If you don't do this it
								// will be populated
								// with the stale values of the last item you
								// iterated the list on.
								boolean wasRefreshed = otaClient.refreshItem(itemReference, kind.getQcTaskKind());

								if (!wasRefreshed) {
									throw createQueryError(
											1,
											NLS.bind(Messages.OTA10JavaClient_Unable_to_refresh_item, item.getTaskId()),
											query);
								}

								// There are some fields that are needed for all
								// the rest of the fields to add
								for (String fieldId : QCField.getRequiredPartialFieldIds(kind)) {
									// A required field id missing from the configuration throws
									// from addFieldToItem and aborts the whole query.
									addFieldToItem(item, fieldId, itemReference, kind,
											client.getRepositoryConfiguration(), monitor);
								}

								TaskData taskDataFromItem = QCTaskDataUtil.getTaskDataFromItem(repository, item,
										client.getRepositoryConfiguration(), true);
								// A null result from the conversion is skipped, not reported.
								if (taskDataFromItem != null) {
									collector.accept(taskDataFromItem);
								}
							}
						}
					} catch (QCException e) {
						shouldResetClient = e.shouldResetClient();
						throw e;
					} finally {
						if (itemReference > 0 && !shouldResetClient) {
							try {
								otaClient.releaseItem(itemReference, kind.getQcTaskKind());
							} catch (Throwable t) {
								TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
										Messages.OTA10JavaClient_exception_completing_operation, t));
							}
							itemReference = 0;
						}
					}
					monitor.worked(1);
				}
			} catch (QCException e) {
				shouldResetClient = e.shouldResetClient();
				throw e;
			}
		} catch (QCException e) {
			shouldResetClient = e.shouldResetClient();
			throw e;
		} catch (Exception e) {
			// Any other exception is wrapped as a query error. createError hands a CoreException
			// back unchanged, so its own status survives without the query prefix.
			throw createQueryError(1, Messages.OTA10JavaClient_Unknown_error_during_getItems_call, e,
					query);
		} finally {
			if (filter > 0 && !shouldResetClient) {
				try {
					otaClient.releaseFilter(filter);
				} catch (Throwable t) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
							Messages.OTA10JavaClient_exception_completing_operation, t));
				}
				filter = 0;

			}
		}
	}

	/**
	 * Action:
	 * Deletes an item from QC
	 * 
	 * @param kind
	 * @param id
	 * @throws CoreException
	 * @throws QCException
	 */
	public void deleteItem(QCTaskKind kind, long id) throws CoreException, QCException {
		// A false result from the delete is turned into an error.
		boolean wasDeleted = otaClient.deleteItem(otaConnection, id, kind.getQcTaskKind());
		if (!wasDeleted) {
			throw createError(1,
					NLS.bind(Messages.OTA10JavaClient_Problem_deleting_item_X, QCUtil.getTaskId(kind, id)));
		}
	}

	/**
	 * Used to help the OTA client decide what fields it can write to
	 * 
	 * @param itemPointer
	 * @param kind
	 * @return
	 * @throws QCException
	 */
	protected boolean isItemLocked(long itemPointer, QCTaskKind kind) throws QCException {
		return otaClient.isItemLocked(itemPointer, kind.getQcTaskKind());
	}

	/**
	 * Action:
	 * Convert item id into an item object, useful for querying by id, or when
	 * traversing the parent or child of an item
	 * 
	 * @param kind
	 * @param id
	 * @return
	 * @throws CoreException
	 * @throws QCException
	 */
	public QCItem getItem(QCTaskKind kind, long id, IProgressMonitor monitor) throws CoreException, QCException {
		QCRepositoryConfiguration repoConfig = null;
		Collection<QCField> fields = null;

		if (client != null) {
			// If the client passed in is available, use the latest
			// configuration information to populate the query
			if (client.getRepositoryConfiguration() != null) {
				repoConfig = client.getRepositoryConfiguration();
				fields = repoConfig.getFields(kind);
			}
		}

		// With no field definitions for the kind, the configuration is fetched once more. If there
		// are still none, the item cannot be read and an error is raised.
		if (fields == null || fields.size() == 0) {
			IProgressMonitor subProgressMonitor = Policy.subMonitorFor(monitor, IProgressMonitor.UNKNOWN);
			subProgressMonitor.subTask(Messages.OTA10JavaClient_Updating_configuration);
			ensureRepositoryConfiguration(subProgressMonitor);
			subProgressMonitor.done();
			repoConfig = client.getRepositoryConfiguration();
			fields = repoConfig.getFields(kind);
		}

		if (fields == null || fields.size() == 0) {
			throw createItemError(7, Messages.OTA10JavaClient_No_configuration, kind, id);
		}
		QCItem item = new QCItem(kind, id);

		long itemPointer = 0;
		boolean shouldResetClient = false;
		try {
			itemPointer = otaClient.getItem(otaConnection, id, kind.getQcTaskKind());
			if (itemPointer <= 0) {
				throw createItemError(1,
						NLS.bind(Messages.OTA10JavaClient_Unable_to_get_item, item.getTaskId()), kind, id);
			}

			// IMPORTANT: Refresh the item so that the data will be reloaded. If
			// you don't do this it will be populated
			// with the stale values of the last item you iterated the list on.
			boolean wasRefreshed = otaClient.refreshItem(itemPointer, kind.getQcTaskKind());

			if (!wasRefreshed) {
				throw createItemError(1,
						NLS.bind(Messages.OTA10JavaClient_Unable_to_refresh_item, item.getTaskId()), kind, id);
			}

			QCField firstField = null;
			if (repoConfig != null) {
				String fieldId = QCField.getIdFieldId(item.getKind());
				if (fieldId == null) {
					throw createItemError(1, Messages.OTA10JavaClient_Unknown_id_field, kind, id);
				}

				firstField = repoConfig.getField(item.getKind(), fieldId);
			}

			if (firstField != null) {
				// Read the id field first to check that the connection still
				// works; force a relogin on the next connection if it doesn't
				try {
					this.otaClient.getFieldValueAsString(this.otaConnection, itemPointer, firstField.getName(),
							kind.getQcTaskKind(), false, true);
				} catch (Exception e) {
					forceReloginNextConnection = true;
					throw createItemError(1, Messages.OTA10JavaClient_Problems_connecting_to_qc, e, kind,
							id);
				}
			}

			// Add the requirement type first so that we know how to evaluate
			// "visible when" and "required when" conditions of subsequent
			// fields
			if (repoConfig != null && item.getKind() == QCTaskKind.REQUIREMENT) {
				QCField field = repoConfig.getField(QCTaskKind.REQUIREMENT, "RQ_TYPE_ID");

				if (field != null) {
					addFieldToItem(item, field, itemPointer, kind, repoConfig, monitor);
				}
			}

			for (QCField field : fields) {
				// If we're a requirement, don't re-add that
				if (!(item.getKind() == QCTaskKind.REQUIREMENT && "RQ_TYPE_ID".equals(field
						.getName()))) {
					addFieldToItem(item, field, itemPointer, kind, repoConfig, monitor);
				}
			}

			// The rich content flag is read only while getServerVersion reports the QC 10 major
			// version; a subclass that overrides getServerVersion skips it.
			if (item.getKind() == QCTaskKind.REQUIREMENT) {
				// Add whether or not the item has rich content
				if (getSupportedVersion().equals(QCServerVersion.QC_10.getMajorVersion())) {
					item.setHasRichContent(otaClient.requirementHasRichContent(itemPointer));
				}

				// Child requirement ids are added only when hierarchy support is on or there is no
				// client to ask. Ids that cannot be turned into task ids are dropped.
				if (client == null || QCUtil.supportsRequirementsHierarchy(client.getTaskRepository())) {
					// Get the children requirements
					long[] childRequirements = otaClient.getChildRequirements(otaConnection, id);
					if (childRequirements != null) {
						for (Long childRequirement : childRequirements) {
							String childRequirementId = QCUtil.getTaskId(QCTaskKind.REQUIREMENT, childRequirement);
							if (childRequirementId != null) {
								item.addChild(childRequirementId);
							}
						}
					}
				}
			}

			if (item.getKind().supportsAttachments()) {
				item.setAttachments(getAttachments(kind, id, monitor));
			}
		} catch (QCException e) {
			shouldResetClient = e.shouldResetClient();
			throw e;
		} catch (Exception e) {
			// Same rule as in getItems: non-QC exceptions become item errors, while a
			// CoreException is rethrown unchanged by createError.
			throw createItemError(1, Messages.OTA10JavaClient_Unknown_error_during_getItem_call, e, kind,
					id);
		} finally {
			if (itemPointer > 0 && !shouldResetClient) {
				try {
					otaClient.releaseItem(itemPointer, kind.getQcTaskKind());
				} catch (Throwable t) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
							Messages.OTA10JavaClient_exception_completing_operation, t));
				}
				itemPointer = 0;
			}
		}

		return item;
	}

	/**
	 * This version makes a lookup to ensure that the field exists in the
	 * repository
	 * 
	 * @param item
	 * @param fieldId
	 * @param itemPointer
	 * @param kind
	 * @param repoConfig
	 * @param monitor
	 * @throws CoreException
	 * @throws QCException
	 */
	private void addFieldToItem(QCItem item, String fieldId, long itemPointer, QCTaskKind kind,
			QCRepositoryConfiguration repoConfig, IProgressMonitor monitor) throws CoreException, QCException {
		// The repoConfig argument is not used; the field is looked up in, and read with, the
		// client's current configuration. A field id unknown to it raises an error instead of
		// being skipped.
		QCField field = client.getRepositoryConfiguration().getField(kind, fieldId);
		if (field != null) {
			addFieldToItem(item, field, itemPointer, kind, client.getRepositoryConfiguration(), monitor);
		} else {
			throw createItemError(1, Messages.OTA10JavaClient_No_configuration, item);
		}

	}

	/**
	 * @param item
	 *            item to add the field to
	 * @param field
	 *            field to lookup
	 * @param itemPointer
	 *            pointer to item
	 * @param kind
	 * @param repoConfig
	 *            repository configuration
	 * @param monitor
	 * @throws QCException
	 */
	private void addFieldToItem(QCItem item, QCField field, long itemPointer, QCTaskKind kind,
			QCRepositoryConfiguration repoConfig, IProgressMonitor monitor) throws QCException {
		// Every field ends up with a value on the item, because null or empty results are stored
		// as "". Multi-value results are kept one per line, matching the split used when writing
		// back.
		String name = field.getName();
		String value = null;
		QCAttributeType type = field.getType();
		switch (type) {
		case SUBJECT:
			value = otaClient.getSubjectFieldValue(itemPointer, name, kind.getQcTaskKind());
			break;
		case DATE:
		case TIME:
			double date = otaClient.getFieldValueAsDate(itemPointer, name, kind.getQcTaskKind());
			// A non-positive date is treated as unset and stored as "".
			if (date > 0) {
				value = "" + QCUtil.comDateToLong(date); //$NON-NLS-1$
			}
			break;
		case CYCLE:
			if (kind == QCTaskKind.DEFECT) {
				// Defects have only one cycle
				long defectCycleId = otaClient.getDefectCycleFieldId(itemPointer, name);
				if (defectCycleId != 0 && repoConfig != null) {
					QCCycle cycle = repoConfig.getCycle(defectCycleId);
					if (cycle != null) {
						value = cycle.getPath();
					}
				}
				break;
			}
			if (kind == QCTaskKind.REQUIREMENT) {
				// There can be multiple cycles for a requirement
				long requirementCycleCount = otaClient.getRequirementCycleFieldCount(itemPointer, name);
				StringBuffer cycles = new StringBuffer();
				// Linked ids are read by 1-based index. Zero ids are skipped, and ids not in the
				// configuration show a placeholder, so unknown cycles still appear as lines.
				for (int i = 1; i <= requirementCycleCount; i++) {
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}

					long requirementCycleId = otaClient.getRequirementCycleFieldId(itemPointer, name, i);
					if (requirementCycleId != 0) {
						String currentCycle = null;
						if (repoConfig != null) {
							QCCycle cycle = repoConfig.getCycle(requirementCycleId);
							if (cycle != null) {
								currentCycle = cycle.getPath();
							}
						}
						if (currentCycle == null) {
							currentCycle = Messages.OTA10JavaClient_unknown_cycle;
						}

						cycles.append(currentCycle);

						if (i != requirementCycleCount) {
							cycles.append("\n");
						}
					}
				}
				value = cycles.toString();
				break;
			}
			// Kinds other than defects and requirements get no cycle value; this is logged and the
			// field is stored as "".
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					NLS.bind(Messages.OTA10JavaClient_Unable_to_set_cycle_value_for_X, kind.name())));
			break;
		case RELEASE:
			if (kind == QCTaskKind.DEFECT) {
				// Defects have only one release
				long defectReleaseId = otaClient.getDefectReleaseFieldId(itemPointer, name);
				if (defectReleaseId != 0 && repoConfig != null) {
					QCRelease release = repoConfig.getRelease(defectReleaseId);
					if (release != null) {
						value = release.getPath();
					}
				}
				break;
			}
			if (kind == QCTaskKind.REQUIREMENT) {
				// There can be multiple releases for a requirement
				long numReleases = otaClient.getRequirementReleaseFieldCount(itemPointer, name);
				StringBuffer releases = new StringBuffer();
				for (int i = 1; i <= numReleases; i++) {
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}

					long requirementReleaseId = otaClient.getRequirementReleaseFieldId(itemPointer, name, i);
					if (requirementReleaseId != 0) {
						String currentRelease = null;
						if (repoConfig != null) {
							QCRelease release = repoConfig.getRelease(requirementReleaseId);
							if (release != null) {
								currentRelease = release.getPath();
							}
						}
						if (currentRelease == null) {
							currentRelease = Messages.OTA10JavaClient_unknown_release;
						}
						releases.append(currentRelease);
						if (i < numReleases) {
							releases.append("\n");
						}
					}
				}

				value = releases.toString();
				break;
			}
			// Same as for cycles: other kinds get no release value, and the field is stored as "".
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					NLS.bind(Messages.OTA10JavaClient_Unable_to_set_release_value_for_X, kind.name())));
			break;

		default:
			if (field.supportsMultiSelect()) {
				value = otaClient.getFieldValueAsString(otaConnection, itemPointer, name, kind.getQcTaskKind(), false,
						false);
				if (value != null) {
					// Multi-select values come back semicolon-separated and are stored one per
					// line, e.g. "A;B" becomes "A\nB". updateItemFields turns them back before
					// writing.
					value = value.replaceAll(";", "\n");
				}
			} else {
				// Never strip the HTML from the returned value; comment html
				// is required to understand what was entered in the UI
				boolean stripHtml = false;
				value = otaClient.getFieldValueAsString(otaConnection, itemPointer, name, kind.getQcTaskKind(),
						stripHtml, false);
			}
			break;
		}

		if (StringUtils.isEmpty(value)) {
			value = ""; //$NON-NLS-1$
		}

		item.setFieldValue(field, value);
	}

	/**
	 * Action:
	 * Persists changes to Quality Center, re-queries the changes to make sure
	 * changes persisted
	 * 
	 * @param item
	 * @param monitor
	 * @return
	 * @throws CoreException
	 * @throws QCException
	 */
	public boolean updateItem(QCItem item, IProgressMonitor monitor) throws CoreException, QCException {
		QCTaskKind taskKind = item.getKind();
		String taskKindString = taskKind.getQcTaskKind();
		Long entityId = item.getId();
		// The handle is fetched before the try so the finally block can release it; a 0 handle
		// raises an error inside the try. The method either returns true or throws.
		long itemPointer = otaClient.getItem(otaConnection, entityId, taskKindString);
		boolean shouldResetClient = false;
		try {

			if (itemPointer == 0) {
				throw createError(1,
						NLS.bind(Messages.OTA10JavaClient_Unable_find_task_X,
								item.getTaskId()));
			}

			/* Check to see if there is a version conflict */
			String versionFieldName = QCField.getVersionFieldId(taskKind);
			// The collision check runs only when the item carries a version value and its kind has
			// a version field. The item is refreshed first, so the comparison is against the
			// server's current version.
			String oldVersion = item.getFieldValue(versionFieldName);
			if (oldVersion != null) {
				if (versionFieldName != null) {
					otaClient.refreshItem(itemPointer, item.getKind().getQcTaskKind());
					String newVersion = otaClient.getFieldValueAsString(otaConnection, itemPointer, versionFieldName,
							taskKindString, false, true);
					if (!oldVersion.equals(newVersion)) {
						throw new CoreException(RepositoryStatus.createCollisionError(client.getTaskRepository()
								.getUrl(), "com.selvovo.hp.qc.core.com.client"));
					}
				}

			}

			// A locked item is rejected before any check-out, so nothing has to be undone.
			if (otaClient.isItemLocked(itemPointer, taskKindString)) {
				throw createItemError(6, Messages.OTA10JavaClient_Locked, item);
			}

			// Determine whether to check out; only requirements and tests are
			// versioned
			boolean supportsVersioning = false;
			QCRepositoryConfiguration repoConfig = client.getRepositoryConfiguration();
			if (repoConfig != null) {
				supportsVersioning = repoConfig.supportsVersioning()
						&& (item.getKind() == QCTaskKind.REQUIREMENT || item.getKind() == QCTaskKind.TEST);
			}

			// succeeded is set only after the fields and the parent move are written. The finally
			// block therefore checks in on success and undoes the check-out on any failure,
			// including exceptions.
			boolean succeeded = false;
			try {
				if (supportsVersioning) {
					if (item.getKind() == QCTaskKind.REQUIREMENT) {
						if (!otaClient.checkOutRequirement(itemPointer, "")) {
							throw createItemError(1,
									Messages.OTA10JavaClient_Unable_to_check_out_requirement, item);
						}
					} else if (item.getKind() == QCTaskKind.TEST) {
						if (!otaClient.checkOutTest(itemPointer, "")) {
							throw createItemError(1, Messages.OTA10JavaClient_Unable_to_checkout_test,
									item);
						}
					}
				}

				// Set all the fields
				updateItemFields(item, taskKind, taskKindString, itemPointer, monitor);

				// Move to its parent
				if (QCConstants.QCTaskKind.REQUIREMENT.equals(item.getKind())) {
					String newFatherId = item.getFieldValue("RQ_FATHER_ID");
					moveToNewParent(item.getKind(), item.getTaskId(), newFatherId, itemPointer);
				}
				succeeded = true;
			} finally {
				// Determine whether to check in
				if (supportsVersioning) {
					if (succeeded) {
						if (item.getKind() == QCTaskKind.REQUIREMENT) {
							// If check-in fails, the check-out is undone before the error is
							// thrown. This runs only after success, so no other exception is lost.
							if (!otaClient.checkInRequirement(itemPointer,
									Messages.OTA10JavaClient_Change_submitted_from_tasktop)) {
								// That didn't work let's undo the check-out so
								// that we don't leave it in that state.
								if (!otaClient.undoCheckOutRequirement(itemPointer)) {
									TasktopStatusHandler
											.log(new Status(
													IStatus.ERROR,
													"com.selvovo.hp.qc.core.com.client",
													Messages.OTA10JavaClient_unable_to_checkin_requirement));
								}

								throw createItemError(1,
										Messages.OTA10JavaClient_Unable_to_check_in_requirement, item);
							}
						} else if (item.getKind() == QCTaskKind.TEST) {

							if (!otaClient.checkInTest(itemPointer,
									Messages.OTA10JavaClient_Change_submitted_from_tasktop)) {
								// That didn't work let's undo the check-out so
								// that we don't leave it in that state.
								if (!otaClient.undoCheckOutTest(itemPointer)) {
									TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
											Messages.OTA10JavaClient_Unable_to_checkin_test));
								}

								throw createItemError(1,
										Messages.OTA10JavaClient_Unable_to_check_in_requirement, item);
							}
						}
					} else {

						// The save failed, so undo the checkout
						if (item.getKind() == QCTaskKind.REQUIREMENT) {
							if (!otaClient.undoCheckOutRequirement(itemPointer)) {
								TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
										Messages.OTA10JavaClient_Unable_to_undo_requirement_checkout));
							}
						} else if (item.getKind() == QCTaskKind.TEST) {
							if (!otaClient.undoCheckOutTest(itemPointer)) {
								TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
										Messages.OTA10JavaClient_Unable_to_undo_test_checkout));
							}
						}
					}
				}
			}

			// Refresh Item so that all the changes to the COM client gets
			// refreshed
			if (!otaClient.refreshItem(itemPointer, taskKindString)) {
				throw createError(1,
						NLS.bind(Messages.OTA10JavaClient_Unable_to_refresh_task_X, item.getTaskId()));
			}
		} catch (QCException e) {
			shouldResetClient = e.shouldResetClient();
			throw e;
		} catch (Exception e) {
			throw createItemError(1, Messages.OTA10JavaClient_Unknown_error_during_updateItem_call, e,
					item.getKind(), item.getId());
		} finally {
			if (itemPointer > 0 && !shouldResetClient) {
				try {
					otaClient.releaseItem(itemPointer, taskKindString);
				} catch (Throwable t) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
							Messages.OTA10JavaClient_exception_completing_operation, t));
				}
				itemPointer = 0;
			}
		}

		return true;
	}

	/**
	 * Update the fields on a task
	 * 
	 * @param item
	 * @param taskKind
	 * @param taskKindString
	 * @param itemPointer
	 * @param monitor
	 * @throws CoreException
	 * @throws QCException
	 */
	private void updateItemFields(QCItem item, QCTaskKind taskKind, String taskKindString, long itemPointer,
			IProgressMonitor monitor) throws CoreException, QCException {
		// Make sure that when we go through the fields that we update the
		// dependencies in order

		QCRepositoryConfiguration repoConfig = client.getRepositoryConfiguration();
		// Fields are visited in the order given by getSortedFieldsForItem, so fields that others
		// depend on are written first.
		for (QCField field : QCItem.getSortedFieldsForItem(repoConfig.getFields(item.getKind()), item)) {
			String fieldValueString = item.getFieldValue(field);
			String fieldName = field.getName();

			boolean succeeded = true;

			if (monitor.isCanceled()) {
				throw new OperationCanceledException();
			}

			// Skipped are fields with no value on the item, fields that cannot be updated,
			// read-only or currently invisible fields of existing items, and empty values on new
			// items. Existing items can therefore reach the switch with "" to clear a field.
			if (!item.hasValueFor(field)
					|| !field.canUpdate()
					|| ((!item.isNew()) && (field.isReadOnly() || !field.isVisible(item)))
					|| (StringUtils.isEmpty(fieldValueString) && item.isNew())) {
				continue;
			}

			// A null that gets past those checks is logged and skipped rather than written.
			if (fieldValueString == null) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
						NLS.bind(Messages.OTA10JavaClient_Unable_to_submit_changes_null_value, fieldName, item.getId())));
				continue;
			}

			switch (field.getType()) {
			// The subject is not updated
			case SUBJECT:
				break;
			case COMMENT:
				succeeded = otaClient.setFieldValue(otaConnection, itemPointer, fieldName, fieldValueString,
						taskKindString, false, !item.isNew());

				break;
			case NOTE:
				if (!StringUtils.isEmpty(fieldValueString)) {
					fieldValueString = QCUtil.fixHtml(getServerVersion(), fieldValueString);
				}
				succeeded = otaClient.setFieldValue(otaConnection, itemPointer, fieldName, fieldValueString,
						taskKindString, false, !item.isNew());

				break;
			case DATE:
				try {
					// Clearing a date on an existing item arrives here as "", which fails to
					// parse. The final check ignores failures for empty values, so this is not
					// reported.
					long longDate = Long.parseLong(fieldValueString);
					double date = QCUtil.longToComDate(longDate);
					succeeded = otaClient.setDateFieldValue(otaConnection, itemPointer, fieldName, date,
							taskKindString, !item.isNew());
				} catch (NumberFormatException e) {
					// do nothing and it will be reported as an error
					succeeded = false;
				}
				break;
			case RELEASE:

				if (taskKind == QCTaskKind.DEFECT) {
					// Defects can only have one release
					long releaseId = client.getRepositoryConfiguration().getReleaseId(fieldValueString);
					// A value not found in the configuration gives a negative id; then nothing is
					// written and succeeded stays true.
					if (releaseId >= 0) {

						succeeded = otaClient.setReleaseOrCycle(otaConnection, itemPointer, fieldName,
								new long[] { releaseId }, taskKindString, true, !item.isNew());
					}
					// The value has been deleted or set to unknown
					break;
				}
				if (taskKind == QCTaskKind.REQUIREMENT) {
					// Figure out how many releases there should be
					List<Long> releaseList = new ArrayList<Long>();
					// Values are split on ";" or newline, and unknown paths are dropped. Only
					// exactly one resolved release is written; zero or several, e.g. "R1\nR2",
					// make no call and still count as success.
					for (String release : fieldValueString.split("[;\n]")) {
						long releaseId = client.getRepositoryConfiguration().getReleaseId(release);
						if (releaseId >= 0) {
							releaseList.add(releaseId);
						}
					}

					long[] releases = new long[releaseList.size()];
					int i = 0;
					for (long release : releaseList) {
						releases[i++] = release;
					}

					// Only a single release is set
					if (releases.length == 1) {
						// In every setReleaseOrCycle call here, the boolean after the kind string
						// is true for releases and false for cycles.
						succeeded = otaClient.setReleaseOrCycle(otaConnection, itemPointer, fieldName, releases,
								taskKindString, true, !item.isNew());
					} else {
						// No call is made
						succeeded = true;
					}
					break;
				}
				break;
			case CYCLE:
				if (taskKind == QCTaskKind.DEFECT) {
					long cycleId = client.getRepositoryConfiguration().getCycleId(fieldValueString);
					if (cycleId >= 0) {
						succeeded = otaClient.setReleaseOrCycle(otaConnection, itemPointer, fieldName,
								new long[] { cycleId }, taskKindString, false, !item.isNew());
					}

					// The value has been deleted or set to unknown
					break;
				}
				if (taskKind == QCTaskKind.REQUIREMENT) {
					// Figure out how many cycles there should be
					List<Long> cycleList = new ArrayList<Long>();
					// Same rules as for releases: split on ";" or newline, unknown paths dropped,
					// and only a single resolved cycle written.
					for (String cyclePath : fieldValueString.split("[;\n]")) {
						long cycleId = client.getRepositoryConfiguration().getCycleId(cyclePath);
						if (cycleId >= 0) {
							cycleList.add(cycleId);
						}
					}

					long[] cycles = new long[cycleList.size()];
					int i = 0;
					for (long release : cycleList) {
						cycles[i++] = release;
					}

					// Only a single cycle is set
					if (cycles.length == 1) {
						succeeded = otaClient.setReleaseOrCycle(otaConnection, itemPointer, fieldName, cycles,
								taskKindString, false, !item.isNew());
					} else {
						// No call is made
						succeeded = true;
					}
					break;
				}
				break;
			default:
				if (field.supportsMultiSelect()) {
					// Multi-select values are kept one per line on the item and sent
					// semicolon-separated, the reverse of addFieldToItem.
					fieldValueString = fieldValueString.replaceAll("\n", ";");
				}
				succeeded = otaClient.setFieldValue(otaConnection, itemPointer, fieldName, fieldValueString,
						taskKindString, false, !item.isNew());

				break;
			}

			// Failures on empty values are ignored. A failed write on a locked item is reported as
			// a lock; any other failure is reported as a failed update naming the field's label
			// and type.
			if (!succeeded && !StringUtils.isEmpty(fieldValueString)) {
				if (otaClient.isItemLocked(itemPointer, taskKindString)) {
					throw createItemError(6, Messages.OTA10JavaClient_Locked, item);
				} else {
					throw createItemError(
							7,
							NLS.bind(Messages.OTA10JavaClient_Failed_Updating_X_Y, field.getLabel(), field.getType()
									.toString()), item);
				}
			}
		}
	}

	/**
	 * Action:
	 * Moves a child of a requirement to a new parent
	 * 
	 * @param kind
	 * @param itemId
	 * @param newFatherId
	 * @param itempointer
	 * @throws CoreException
	 * @throws QCException
	 */
	private void moveToNewParent(QCTaskKind kind, String itemId, String newFatherId, long itempointer)
			throws CoreException, QCException {
		// Only requirements with a parent value are moved. A parent id that parses to zero or
		// less, or a missing item handle, leaves the item where it is.
		if (kind == QCTaskKind.REQUIREMENT && newFatherId != null) {
			long fatherId = QCUtil.getIdFromTaskId(newFatherId);

			if (itempointer > 0) {
				if (fatherId > 0) {
					// Move under the new parent
					if (!otaClient.moveRequirement(itempointer, fatherId, 1)) {
						throw createItemError(1, NLS.bind(
								Messages.OTA10JavaClient_Failed_updating_parent_X_to_Y, itemId, newFatherId), kind,
								NumberUtils.toLong(itemId));
					}
				}
			}
		}
	}

	/**
	 * Action:
	 * Adds a new item to Quality Center
	 * 
	 * @param item
	 * @param monitor
	 * @return the id of the item in the system (e.g. DE-100)
	 * @throws CoreException
	 * @throws QCException
	 */
	public String createItem(QCItem item, IProgressMonitor monitor) throws CoreException, QCException {
		QCTaskKind taskKind = item.getKind();

		// The configuration must be present because updateItemFields reads field definitions from
		// it.
		ensureRepositoryConfiguration(monitor);
		long itemPointer = otaClient.createItem(otaConnection, taskKind.getQcTaskKind());
		boolean shouldResetClient = false;
		try {

			if (itemPointer == 0) {
				throw createItemError(1,
						NLS.bind(Messages.OTA10JavaClient_Unable_to_create_new_X, taskKind.toString()), item);
			}

			// Fields are set on the unsaved item and written in one step by postItem.
			updateItemFields(item, taskKind, taskKind.getQcTaskKind(), itemPointer, monitor);

			// Now post the item
			if (!otaClient.postItem(itemPointer, taskKind.getQcTaskKind())) {
				if (otaClient.isItemLocked(itemPointer, taskKind.getQcTaskKind())) {
					throw createItemError(6, Messages.OTA10JavaClient_Locked, item);
				} else {
					throw createItemError(1,
							NLS.bind(Messages.OTA10JavaClient_Unable_to_post_new_X, taskKind.toString()), item);
				}

			}

			// Get the ID of the item.
			long entityId = otaClient.getItemId(itemPointer, taskKind.getQcTaskKind());
			// If the posted item reports no positive id, null is returned and no parent move
			// happens.
			if (entityId <= 0) {
				return null;
			}

			String itemId = QCUtil.getTaskId(taskKind, entityId);

			// Move to its parent
			if (QCConstants.QCTaskKind.REQUIREMENT.equals(item.getKind())) {
				// The parent is set only after posting, once the item exists on the server.
				String newFatherId = item.getFieldValue("RQ_FATHER_ID");
				moveToNewParent(item.getKind(), itemId, newFatherId, itemPointer);
			}
			return itemId;
		} catch (QCException e) {
			shouldResetClient = e.shouldResetClient();
			throw e;
		} finally {
			if (itemPointer > 0 && !shouldResetClient) {
				try {
					otaClient.releaseItem(itemPointer, item.getKind().getQcTaskKind());
				} catch (Throwable t) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
							Messages.OTA10JavaClient_exception_completing_operation, t));
				}
				itemPointer = 0;
			}
		}
	}

	/**
	 * Action:
	 * Retrieve the contents of an attachments as a stream
	 * 
	 * @param taskId
	 * @param attachmentAttribute
	 * @param monitor
	 * @return
	 * @throws CoreException
	 * @throws QCException
	 */
	public InputStream getAttachmentAsStream(String taskId, TaskAttribute attachmentAttribute, IProgressMonitor monitor)
			throws CoreException, QCException {

		// Order matters. The server's metadata is compared with the task data first, then the file
		// is downloaded and its size compared again, so an attachment changed since the last sync
		// or still being uploaded is refused. The caller must close the returned stream.
		TaskAttachmentMapper attachmentMapper = TaskAttachmentMapper.createFrom(attachmentAttribute);
		QCAttachment qcAttachment = getQcAttachment(taskId, attachmentMapper, monitor);
		validateQcAttachment(attachmentMapper, qcAttachment);
		File attachmentFile = cacheAttachmentLocally(taskId, attachmentMapper, monitor);
		validateAttachmentFile(attachmentMapper, attachmentFile);
		try {
			return new QcDeleteOnCloseFileInputStream(attachmentFile);
		} catch (FileNotFoundException e) {
			throw createError(7, Messages.OTA10JavaClient_Unable_to_download_attachment, e);
		}
	}

	/**
	 * Return the attachment referenced by the task attchment mapper as it is
	 * currently known by QC
	 * 
	 * @param taskId
	 * @param attachmentMapper
	 * @param monitor
	 * @return
	 * @throws QCException
	 * @throws CoreException
	 *             if no such attachment exists on the server
	 */
	private QCAttachment getQcAttachment(String taskId, TaskAttachmentMapper attachmentMapper, IProgressMonitor monitor)
			throws QCException, CoreException {
		List<QCAttachment> attachments = OTA10GetAttachmentHandler.getAttachments(otaClient, otaConnection,
				client.getTaskRepository(), getTaskKind(taskId), getItemId(taskId), monitor);

		long attachmentId = getAttachmentId(attachmentMapper);
		for (QCAttachment attachment : attachments) {
			// Attachments are matched by numeric id; no match raises an error instead of returning
			// null.
			if (attachment.getId() == attachmentId) {
				return attachment;
			}
		}
		throw createError(7, NLS.bind(
				Messages.OTA10JavaClient_unable_to_get_attachment_attachment_0_on_task_1_not_found,
				attachmentMapper.getAttachmentId(), taskId));
	}

	/**
	 * Validate that QC's metadata for the given attachment matches the task
	 * data
	 * 
	 * @param attachmentMapper
	 * @param qcAttachment
	 * @throws CoreException
	 *             if they don't match
	 */
	private void validateQcAttachment(TaskAttachmentMapper attachmentMapper, QCAttachment qcAttachment)
			throws CoreException {
		long lengthInTaskData = attachmentMapper.getLength();
		long lengthInQcAttachment = qcAttachment.getLength();
		validateFileLength(lengthInTaskData, lengthInQcAttachment, attachmentMapper.getFileName());
		validateCreationDate(attachmentMapper, qcAttachment);
	}

	private void validateCreationDate(TaskAttachmentMapper attachmentMapper, QCAttachment qcAttachment)
			throws CoreException {
		Date creationDateInTaskData = attachmentMapper.getCreationDate();
		Date creationDateInQcAttachment = qcAttachment.getDateCreated();
		// Creation dates must match to the millisecond, and both must be non-null.
		if (creationDateInTaskData.getTime() != creationDateInQcAttachment.getTime()) {
			throw createError(6,
					Messages.OTA10JavaClient_unable_to_get_attachment_file_changed);
		}

	}

	/**
	 * Validate that the given attachment metadata matches the attachment file
	 * 
	 * @param attachmentMapper
	 * @param attachmentFile
	 * @throws CoreException
	 *             if they don't match
	 */
	private void validateAttachmentFile(TaskAttachmentMapper attachmentMapper, File attachmentFile)
			throws CoreException {
		long lengthInAttachmentMapper = attachmentMapper.getLength();
		long lengthInFileProperty = attachmentFile.length();
		validateFileLength(lengthInAttachmentMapper, lengthInFileProperty, attachmentMapper.getFileName());

	}

	private void validateFileLength(long expectedLength, long actualLength, String fileName) throws CoreException {
		if (expectedLength != actualLength) {
			throw createError(
					6,
					NLS.bind(Messages.OTA10JavaClient_unable_to_get_attachment_0_file_length_changed_from_1_to_two_still_uploading,
							new String[] { fileName, String.valueOf(expectedLength), String.valueOf(actualLength) }));
		}
	}

	private File getAttachmentFile(QCAttachment qcAttachment) throws CoreException {
		File attachmentFile = new File(qcAttachment.getFilePath());
		if ((attachmentFile == null) || !attachmentFile.exists()) {
			throw createError(7, Messages.OTA10JavaClient_Unable_to_download_attachment);
		}

		return attachmentFile;
	}

	/**
	 * Download an attachment in QC, without validating that its contents match
	 * the given attachment mapper
	 * 
	 * @param taskId
	 * @param attachmentMapper
	 * @param monitor
	 * @return
	 * @throws CoreException
	 * @throws QCException
	 */
	private File cacheAttachmentLocally(String taskId, TaskAttachmentMapper attachmentMapper, IProgressMonitor monitor)
			throws CoreException, QCException {
		monitor.beginTask(Messages.OTA10JavaClient_retrieving_attachment, 1);

		long attachmentId = getAttachmentId(attachmentMapper);

		QCAttachment qcAttachment = OTA10GetAttachmentHandler.getAndCacheAttachment(otaClient, otaConnection,
				client.getTaskRepository(), getTaskKind(taskId), getItemId(taskId), attachmentId, monitor);

		if (qcAttachment == null) {
			throw createError(7, NLS.bind(
					Messages.OTA10JavaClient_unable_to_get_attachment_attachment_0_on_task_1_not_found,
					attachmentMapper.getAttachmentId(), taskId));
		}

		return getAttachmentFile(qcAttachment);
	}

	private long getAttachmentId(TaskAttachmentMapper attachment) throws CoreException {
		// A missing or non-numeric id becomes -1 and is rejected. For example, "12" gives 12 and
		// "x" gives an error; zero is accepted.
		long attachmentId = NumberUtils.toLong(attachment.getAttachmentId(), -1);
		if (attachmentId < 0) {
			throw createError(7, NLS
					.bind(Messages.OTA10JavaClient_unable_to_get_attachment_attachment_id_0_invalid, attachmentId));
		}
		return attachmentId;
	}

	/**
	 * @param kind
	 * @param id
	 * @param monitor
	 * @return list of attachments
	 * @throws QCException
	 * @throws CoreException
	 */
	private List<QCAttachment> getAttachments(QCTaskKind kind, long id, IProgressMonitor monitor)
			throws CoreException, QCException {
		return OTA10GetAttachmentHandler.getAttachments(otaClient, otaConnection, client.getTaskRepository(), kind, id,
				monitor);
	}

	/**
	 * Action:
	 * Uploads an attachment to QC
	 * 
	 * @param kind
	 * @param itemId
	 * @param newAttachment
	 * @param fileToUpload
	 * @param monitor
	 * @throws CoreException
	 * @throws QCException
	 */
	public void addAttachment(QCTaskKind kind, Long itemId, QCAttachment newAttachment, File fileToUpload,
			IProgressMonitor monitor) throws CoreException, QCException {
		String description = newAttachment.getDescription();
		if (description == null) {
			description = ""; //$NON-NLS-1$
		}
		String filename = newAttachment.getName();
		// Forward slashes become backslashes, e.g. "C:/tmp/a.txt" is sent as "C:\tmp\a.txt".
		String filePath = fileToUpload.getAbsolutePath().replace('/', '\\');

		long itemPointer = otaClient.getItem(otaConnection, itemId, kind.getQcTaskKind());

		// Determine whether to check out; only requirements and tests are
		// versioned
		boolean supportsVersioning = false;
		QCRepositoryConfiguration repoConfig = client.getRepositoryConfiguration();
		if (repoConfig != null) {
			supportsVersioning = repoConfig.supportsVersioning()
					&& (kind == QCTaskKind.REQUIREMENT || kind == QCTaskKind.TEST);
		}

		// Same versioning rules as updateItem. Requirements and tests are checked out first,
		// checked in once the attachment is posted, and the check-out is undone if anything fails.
		boolean succeeded = false;
		boolean shouldResetClient = false;
		try {
			if (supportsVersioning) {
				if (kind == QCTaskKind.REQUIREMENT) {
					if (!otaClient.checkOutRequirement(itemPointer, "")) {
						throw createItemError(1, Messages.OTA10JavaClient_Unable_to_check_out_requirement,
								kind, itemId);
					}
				} else if (kind == QCTaskKind.TEST) {
					if (!otaClient.checkOutTest(itemPointer, "")) {
						throw createItemError(1, Messages.OTA10JavaClient_Unable_to_checkout_test, kind,
								itemId);
					}
				}
			}
			try {
				if (itemPointer == 0) {
					throw createItemError(
							1,
							NLS.bind(Messages.OTA10JavaClient_Unable_to_post_attachment_cannot_get_task,
									QCUtil.getTaskId(kind, itemId)), kind, itemId);
				}
				long attachmentFactory = otaClient.getAttachmentFactory(itemPointer, kind.getQcTaskKind());
				if (attachmentFactory == 0) {
					throw createItemError(1,
							Messages.OTA10JavaClient_Unable_to_post_attachment_cannot_get_attach_factory, kind, itemId);
				}
				long attachment = otaClient.createAttachment(attachmentFactory, description,
						QCAttachment.QCAttachmentType.FILE.getId(), filePath);
				try {
					if (attachment == 0) {
						throw createItemError(
								1,
								NLS.bind(Messages.OTA10JavaClient_Unable_to_create_attachment_X_for_task_Y,
										filename,
										QCUtil.getTaskId(kind, itemId)), kind, itemId);
					}
					if (!otaClient.postAttachment(attachment)) {
						throw createItemError(
								1,
								NLS.bind(Messages.OTA10JavaClient_Unable_to_post_attachment_X_to_task_Y,
										filename,
										QCUtil.getTaskId(kind, itemId)), kind, itemId);
					}
					succeeded = true;
				} catch (QCException e) {
					shouldResetClient = e.shouldResetClient();
					throw e;
				} finally {
					// The attachment handle is released before check-in runs in the outer finally.
					if (attachment > 0 && !shouldResetClient) {
						try {
							otaClient.releaseAttachment(attachment);
						} catch (Throwable t) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
									Messages.OTA10JavaClient_exception_completing_operation, t));
						}
						attachment = 0;
					}
				}
			} finally {
				// Determine whether to check in
				if (supportsVersioning) {
					if (succeeded) {
						if (kind == QCTaskKind.REQUIREMENT) {
							if (!otaClient.checkInRequirement(itemPointer,
									Messages.OTA10JavaClient_Change_submitted_from_tasktop)) {
								// That didn't work let's undo the check-out so
								// that we don't leave it in that state.
								if (!otaClient.undoCheckOutRequirement(itemPointer)) {
									TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
											Messages.OTA10JavaClient_unable_to_checkin_requirement));
								}
								throw createItemError(1,
										Messages.OTA10JavaClient_Unable_to_check_in_requirement, kind, itemId);
							}
						} else if (kind == QCTaskKind.TEST) {

							if (!otaClient.checkInTest(itemPointer,
									Messages.OTA10JavaClient_Change_submitted_from_tasktop)) {
								// That didn't work let's undo the check-out so
								// that we don't leave it in that state.
								if (!otaClient.undoCheckOutTest(itemPointer)) {
									TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
											Messages.OTA10JavaClient_Unable_to_checkin_test));
								}

								throw createItemError(1,
										Messages.OTA10JavaClient_Unable_to_check_in_requirement, kind, itemId);
							}
						}
					} else {

						// The save failed, so undo the checkout
						if (kind == QCTaskKind.REQUIREMENT) {
							if (!otaClient.undoCheckOutRequirement(itemPointer)) {
								TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
										Messages.OTA10JavaClient_Unable_to_undo_requirement_checkout));
							}
						} else if (kind == QCTaskKind.TEST) {
							if (!otaClient.undoCheckOutTest(itemPointer)) {
								TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
										Messages.OTA10JavaClient_Unable_to_undo_test_checkout));
							}
						}
					}
				}
			}
		} catch (QCException e) {
			shouldResetClient = e.shouldResetClient();
			throw e;
		} finally {
			if (itemPointer > 0 && !shouldResetClient) {
				try {
					otaClient.releaseItem(itemPointer, kind.getQcTaskKind());
				} catch (Throwable t) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
							Messages.OTA10JavaClient_exception_completing_operation, t));
				}
				itemPointer = 0;
			}
		}

	}

	/**
	 * Action:
	 * Reads the optional IDE customizations from the server
	 * 
	 * @throws QCException
	 */
	public IDECustomization getIDECustomization(IProgressMonitor monitor) throws QCException {

		// Returns null both when the server has no customization and when it cannot be parsed;
		// fetchBareConfiguration then uses the defaults.
		String ideCustomization = otaClient.getIdeCustomization(otaConnection);
		if (ideCustomization != null) {
			try {
				return IDECustomizationUtil.getIDECustomizationFromString(ideCustomization);
			} catch (IOException e) {
				// Bad configuration should not be considered a hard failure
				// Log the error and continue
				StatusHandler
						.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
								Messages.OTA10JavaClient_Unable_read_customization, e));
			}
		}
		return null;
	}

	/**
	 * Action:
	 * Returns the workflow, decoded from Base 64
	 * 
	 * @return
	 * @throws QCException
	 */
	public String getWorkflow(IProgressMonitor monitor) throws QCException {
		String base64Workflow = otaClient.getWorkflowInBase64(otaConnection);
		if (base64Workflow != null) {
			// Both getBytes and new String(byte[]) use the platform default charset, so non-ASCII
			// workflow text depends on that setting.
			return new String(Base64.decodeBase64(base64Workflow.getBytes()));
		}
		return null;
	}

	/**
	 * Action:
	 * Returns the directory path where the images for the item are located,
	 * or null if there are none. This client always returns null.
	 * 
	 * @return the directory path where the images exist
	 * @throws QCException
	 */
	public String getImageBasePath(long otaConnection, long itemPointer, IProgressMonitor monitor) throws QCException {
		return null;
	}

	/**
	 * Action:
	 * Gets all the users with their display names
	 * 
	 * @return a {@link Map} of username and {@link QCUser}
	 * @throws QCException
	 */
	public Map<String, QCUser> getUsers(IProgressMonitor monitor) throws QCException {
		Map<String, QCUser> users = new HashMap<String, QCUser>();
		String[] userNames = otaClient.getUserNames(otaConnection);
		if (userNames != null) {
			for (String username : userNames) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}

				String displayName = otaClient.getUserDisplayName(otaConnection, username);

				// Users without a display name show their user name.
				if (displayName == null) {
					displayName = username;
				}

				users.put(username, new QCUser(username, displayName));
			}
		}
		return users;
	}

	public void setLocation(AbstractWebLocation location) {
	}

	/**
	 * Action:
	 * Retrieves all available domains with their projects
	 * 
	 * @return
	 * @throws QCException
	 */
	public Map<String, List<String>> getDomainsAndProjects(IProgressMonitor monitor) throws QCException {
		Map<String, List<String>> domainMap = new HashMap<String, List<String>>();
		String[] domains = otaClient.getDomains(otaConnection);
		// Returns null when the server gives no domain array. Empty domain names are skipped, and
		// a domain without projects still appears with an empty list.
		if (domains == null) {
			return null;
		}

		for (String domain : domains) {
			if (monitor.isCanceled()) {
				throw new OperationCanceledException();
			}

			if (null == domain || domain.length() <= 0) {
				continue;
			}

			List<String> projects = new ArrayList<String>();
			domainMap.put(domain, projects);

			String[] projectList = otaClient.getProjects(otaConnection, domain);
			if (projectList != null) {
				for (String project : projectList) {
					projects.add(project);
				}

			}
		}
		return domainMap;
	}

	public QCClientVersion getClientVersion() {
		// Only an RmiOTAClient reports the remote client version.
		if (otaClient instanceof RmiOTAClient) {
			return QCConstants.QCClientVersion.REMOTE_OTA_QC_10;
		} else {
			return QCConstants.QCClientVersion.OTA_QC_10;
		}
	}

	/**
	 * Resets the state of the connection
	 * 
	 */
	public void reset() {
		// The handle is zeroed before delegating, so it is cleared even if the OTA client's reset
		// throws.
		otaConnection = 0;
		otaClient.reset();
	}

	private QCTaskKind getTaskKind(String taskId) throws CoreException {
		QCTaskKind taskKind = QCUtil.getTaskKindFromTaskId(taskId);
		if (taskKind == null) {
			throw createError(7, NLS.bind(
					Messages.OTA10JavaClient_unable_to_get_attachment_task_id_0_invalid, taskId));
		}
		return taskKind;
	}

	private long getItemId(String taskId) throws CoreException {
		long itemId = QCUtil.getIdFromTaskId(taskId);
		// A negative id parsed from the task id is rejected; zero passes.
		if (itemId < 0) {
			throw createError(7, NLS.bind(
					Messages.OTA10JavaClient_unable_to_get_attachment_task_id_0_invalid, taskId));
		}
		return itemId;
	}

	private String getServerName() {
		// With no client, the server name in error messages is empty.
		return client == null ? "" : QCUtil.getServerNameFromRepositoryVersion(client.getTaskRepository()); //$NON-NLS-1$
	}

	private CoreException createQueryError(int code, String message, IRepositoryQuery query) {
		return createQueryError(code, message, null, query);
	}

	private CoreException createQueryError(int code, String message, Throwable e, IRepositoryQuery query) {
		// Query errors are prefixed with the query summary; item errors are prefixed with the kind
		// and id.
		String errorMessagePrefix = NLS.bind(Messages.OTA10JavaClient_1, query.getSummary());
		return createError(code, errorMessagePrefix + message, e);
	}

	private CoreException createItemError(int code, String message, QCItem item) {
		return createItemError(code, message, null, item.getKind(), item.getId());
	}

	private CoreException createItemError(int code, String message, QCTaskKind kind, long id) {
		return createItemError(code, message, null, kind, id);
	}

	private CoreException createItemError(int code, String message, Throwable e, QCTaskKind kind, long id) {
		String errorMessagePrefix = NLS.bind(Messages.OTA10JavaClient_Failed_to_process_item_0_1,
				kind.getQcTaskKind(), String.valueOf(id));
		return createError(code, errorMessagePrefix + message, e);
	}

	private CoreException createError(int code, String message) {
		return createError(code, message, null);
	}

	private CoreException createError(int code, String message, Throwable e) {
		// A CoreException cause is returned unchanged, and the given code and message are dropped.
		// All other errors get ERROR severity, with the code stored in the status.
		if (e instanceof CoreException) {
			return (CoreException) e;
		}

		return new CoreException(new RepositoryStatus(client.getTaskRepository(), IStatus.ERROR,
				"com.selvovo.hp.qc.core.com.client", code, message, e));
	}

}
