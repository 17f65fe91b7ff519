/*
 * Adapts the inherited OTA client to ALM 11 servers by pairing its OTA connection with a REST
 * client built from the same repository and location. Field lists are tried over REST first and
 * fall back to the inherited path when REST returns null or throws a CoreException. Favorites are
 * read through OTA filters, and each favorite's folder chain is walked upward to build a
 * slash-separated path. IDE customization, workflow, SCM, build and ALI-version lookups go to the
 * REST client. Disconnect stops the OTA side first and then the REST client.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.hp.qc.rmi.IOTAClient;
import com.selvovo.hp.qc.rmi.QCException;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.model.BuildServer;
import com.selvovo.internal.hp.qc.core.model.BuildType;
import com.selvovo.internal.hp.qc.core.model.IDECustomization;
import com.selvovo.internal.hp.qc.core.model.QCFavoriteQuery;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCFieldList;
import com.selvovo.internal.hp.qc.core.model.QCFilter;
import com.selvovo.internal.hp.qc.core.model.ScmBranch;
import com.selvovo.internal.hp.qc.core.model.ScmBranchRelease;
import com.selvovo.internal.hp.qc.core.model.ScmRepository;
import com.selvovo.internal.hp.qc.core.rest.RestfulALM11Client;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCFilterUtil;
import com.selvovo.mylyn.commons.core.util.ProgressUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;

public class OTA11JavaClient extends OTA10JavaClient {

	/**
	 * Created once in the constructor from the QC client's repository and location. It serves
	 * every REST-backed lookup below and is stopped on disconnect.
	 */
	private final RestfulALM11Client webClient;

	public OTA11JavaClient(IQCClient newQCClient, IOTAClient otaClient) {
		super(newQCClient, otaClient);
		webClient = new RestfulALM11Client(newQCClient.getTaskRepository(), newQCClient.getLocation(), null);
	}

	@Override
	public QCConstants.QCServerVersion getServerVersion() {
		return QCConstants.QCServerVersion.ALM_11;
	}

	@Override
	public void setLocation(AbstractWebLocation newLocation) {
		// Forwards the new location to the REST client so later REST calls target it.
		webClient.setLocation(newLocation);

	}

	@Override
	public void disconnect(IProgressMonitor monitor) throws CoreException, QCException {
		// If super.disconnect throws, the exception propagates and the REST client is not stopped.
		super.disconnect(monitor);
		webClient.stop(true, monitor);
	}

	@Override
	protected long getTreeChildren(long treeNode, String nodeName) throws QCException {
		// Children are looked up by node name on the current OTA connection, and the treeNode
		// argument is not consulted.
		return otaClient.getCustomizationListNodes(otaConnection, nodeName);
	}

	@Override
	public String getImageBasePath(long otaConnection, long itemPointer, IProgressMonitor monitor) throws QCException {
		return otaClient.getImageBasePath(otaConnection, itemPointer);
	}

	@Override
	public Map<String, QCFieldList> getFieldLists(QCConstants.QCTaskKind taskKind, Collection<QCField> fields,
			IProgressMonitor monitor) throws QCException {
		try {

			// A null map or a CoreException from REST sends the call to the inherited path below.
			// Callers still get field lists when REST cannot supply them.
			Map<String, QCFieldList> fieldsLists = webClient.getFieldsLists(taskKind, ProgressUtil.convert(monitor));
			// if it is null then do the SOAP version
			if (fieldsLists != null) {
				return fieldsLists;
			}
		} catch (CoreException e) {
			// fall back to the SOAP version
		}

		return super.getFieldLists(taskKind, fields, monitor);
	}

	@Override
	public Map<String, QCFavoriteQuery> getFavorites(String qcTaskKind, IProgressMonitor monitor)
			throws CoreException, QCException {
		QCConstants.QCTaskKind taskKind = QCConstants.QCTaskKind.getFromQcTaskKind(qcTaskKind);
		// This filter is released in the outer finally, which also runs on cancellation or on an
		// error inside the loop.
		long filterPointer = otaClient.getFilter(otaConnection, taskKind.getQcTaskKind());

		Map<String, QCFavoriteQuery> results = new HashMap<String, QCFavoriteQuery>();
		try {
			String moduleValue = taskKind.getAlm11FavModuleId();
			// Limits the favorite list to the ALM 11 favorite module id of this task kind.
			otaClient.setFilter(filterPointer, "FAV_MODULE", moduleValue);

			long favoriteList = otaClient.getFavoriteList(otaConnection, filterPointer);
			long numberOfFavorites = otaClient.getItemCount(favoriteList);
			// Items are indexed from 1 up to the reported count. A returned pointer of 0 or less
			// is skipped.
			for (int i = 1; i <= numberOfFavorites; i++) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}
				long favorite = 0;
				favorite = otaClient.getFavoriteFromList(favoriteList, i);
				if (favorite > 0) {
					String favoriteName = otaClient.getFavoriteName(favorite);
					long favoriteId = otaClient.getFavoriteId(favorite);
					long parentId = otaClient.getFavoriteParentId(favorite);
					StringBuilder favoritePath = new StringBuilder(favoriteName);
					// Walks up the folder chain, prepending each folder name plus "/". For
					// example, favorite "Bugs" under folder 5 "Mine", whose parent 3 is "Public"
					// with parent 0, yields "Public/Mine/Bugs". The walk stops when the parent id
					// is 0 or less, or when no folder matches the id.
					for (; parentId > 0;) {
						if (monitor.isCanceled()) {
							throw new OperationCanceledException();
						}
						// Each step allocates its own filter on FF_MODULE and FF_ID and releases
						// it in the finally, so the outer favorite filter is left untouched.
						long folderFilterPointer = otaClient.getFilter(otaConnection, taskKind.getQcTaskKind());
						try {
							otaClient.setFilter(folderFilterPointer, "FF_MODULE", moduleValue);
							otaClient.setFilter(folderFilterPointer, "FF_ID", String.valueOf(parentId));

							long favoriteFolderListPointer = otaClient.getFavoriteFolderList(otaConnection,
									folderFilterPointer);
							long favoriteFolderPointer = otaClient.getFirstFavoriteFolderFromList(favoriteFolderListPointer);
							if (favoriteFolderPointer > 0) {
								favoritePath.insert(0,
										new StringBuilder(String.valueOf(otaClient.getFavoriteFolderName(favoriteFolderPointer)))
												.append("/").toString());
								parentId = otaClient.getFavoriteFolderParentId(favoriteFolderPointer);
							} else {
								break;
							}
						} finally {
							if (folderFilterPointer > 0) {
								otaClient.releaseFilter(folderFilterPointer);
							}
						}
					}

					QCFavoriteQuery newFavorite = new QCFavoriteQuery(taskKind.getQcTaskKind(), favoriteName, true);
					newFavorite.setId(favoriteId);
					String favortitePathString = favoritePath.toString();
					newFavorite.setLongName(favortitePathString);
					// The public flag depends on the full path, so the folder walk must finish
					// before this line.
					newFavorite.setIsPublic(favortitePathString.startsWith("Public/"));
					String favoriteFilterData = otaClient.getFavoriteFilterText(favorite);
					// A null result from the XML conversion leaves the favorite without filters.
					List<QCFilter> filters = QCFilterUtil.convertXmlFilters(favoriteFilterData);
					if (filters != null) {
						for (QCFilter filter : filters) {
							newFavorite.addFilter(filter);
						}
					}
					// Entries are keyed by favorite id, so a repeated id replaces the earlier
					// entry.
					results.put(newFavorite.getId(), newFavorite);
				}
			}

		} finally {
			if (filterPointer > 0) {
				otaClient.releaseFilter(filterPointer);
			}
		}
		return results;
	}

	@Override
	public IDECustomization getIDECustomization(IProgressMonitor monitor) {
		try {
			// Returns null when there is no REST client. A CoreException is logged and also yields
			// null, so callers cannot tell the two cases apart.
			if (webClient == null) {
				return null;
			}
			return webClient.getIDECustomization(ProgressUtil.convert(monitor));
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.OTA11JavaClient_Unable_to_retrieve_IDE_Customization, e));
			return null;
		}
	}

	@Override
	public String getWorkflow(IProgressMonitor monitor) {
		try {
			// Follows the same null-and-log pattern as getIDECustomization, but for the workflow
			// script.
			if (webClient == null) {
				return null;
			}
			return webClient.getWorkflowScript(ProgressUtil.convert(monitor));
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.OTA11JavaClient_Unable_to_retrieve_workflow, e));
			return null;
		}
	}

	@Override
	public void updateRepositoryConfiguration(IProgressMonitor monitor) throws CoreException, QCException {
		// The base configuration is updated first. The ALI version is then fetched over REST, and
		// getALIVersion returns it afterwards.
		super.updateRepositoryConfiguration(monitor);
		if (webClient != null) {
			// this will set the indicator of whether we have ALI installed
			webClient.retrieveALIVersion(monitor);
		}
	}

	@Override
	public QCConstants.QCClientVersion getClientVersion() {
		// An RMI-backed OTA client reports the remote ALM 11 variant, and any other client reports
		// the local one.
		if (otaClient instanceof RmiOTAClient) {
			return QCConstants.QCClientVersion.REMOTE_OTA_ALM_11;
		}
		return QCConstants.QCClientVersion.OTA_ALM_11;
	}

	/**
	 * This and the SCM and build lookups below use only the REST client and return null when it is
	 * absent. Exceptions from the REST client propagate to the caller.
	 */
	public Map<Long, ScmBranchRelease> getScmBranchReleases(IProgressMonitor monitor) throws CoreException, QCException {
		if (webClient != null) {
			return webClient.getScmBranchReleases(monitor);
		}
		return null;
	}

	public ScmBranch getScmBranch(long id, IProgressMonitor monitor) throws CoreException, QCException {
		if (webClient != null) {
			return webClient.getScmBranch(id, monitor);
		}
		return null;

	}

	public ScmRepository getScmRepository(long id, IProgressMonitor monitor) throws CoreException, QCException {
		if (webClient != null) {
			return webClient.getScmRepository(id, monitor);
		}
		return null;
	}

	public BuildServer getBuildServer(long id, IProgressMonitor monitor) throws CoreException, QCException {
		if (webClient != null) {
			return webClient.getBuildServer(id, monitor);
		}
		return null;
	}

	public Map<Long, BuildType> getBuildTypes(IProgressMonitor monitor) throws CoreException {
		if (webClient != null) {
			return webClient.getBuildTypes(monitor);
		}
		return null;
	}

	public BuildType getBuildType(long id, IProgressMonitor monitor) throws CoreException, QCException {
		if (webClient != null) {
			return webClient.getBuildType(id, monitor);
		}
		return null;
	}

	public QCConstants.ALIVersion getALIVersion() {
		if (webClient != null) {
			return webClient.getALIVersion();
		}
		return null;
	}

	/**
	 * Triggers the same ALI version fetch that updateRepositoryConfiguration performs.
	 */
	public void retrieveALIVersion(IProgressMonitor monitor) {
		webClient.retrieveALIVersion(monitor);

	}
}
