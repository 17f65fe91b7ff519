/*
 * Exposes synchronization state as JSON under /item: fetch one sync item by id, page through items
 * with a query, list and read synchronization logs, and retry one or many items. convert turns
 * each stored SyncContextModel into a SynchronizationItem. While doing so, it asks the sync
 * adapter for each connector kind to derive repository URLs and to decide whether the source task
 * is in scope. search turns the query into a state filter and a paging region before it calls the
 * context management service. The log endpoints read from the persistence manager's log store,
 * where logs are keyed by source and proxy URLs.
 */
package com.selvovo.internal.sync.web.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncLogInfo;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.persistence.ISynchronizationLogStore;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.model.TaskMappingStateQueryFilter;
import com.selvovo.internal.sync.core.service.ISyncContextManagementService;
import com.selvovo.internal.sync.core.service.QueryRegion;
import com.selvovo.internal.sync.core.service.QueryResult;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.sync.core.util.Pair;
import com.selvovo.sync.web.service.RetryItemResponse;
import com.selvovo.sync.web.service.SynchronizationItem;
import com.selvovo.sync.web.service.SynchronizationItemQuery;
import com.selvovo.sync.web.service.SynchronizationItemResponse;
import com.selvovo.sync.web.service.SynchronizationLog;
import com.selvovo.sync.web.service.SynchronizationLogHandle;
import com.selvovo.sync.web.service.SynchronizationQueue;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.eclipse.mylyn.tasks.core.ITask;

@Path("/item")
public class SynchronizationItemService {

	public static final String BASE_PATH = "/item";
	public static final String GET_ITEM_PATH = "/get";
	public static final String SEARCH_PATH = "/search";
	public static final String LOG_HANDLES_PATH = "/logHandles";
	public static final String LOG_PATH = "/log";
	public static final String RETRY_PATH = "/retry";
	public static final String RETRY_MANY_PATH = "/retryMany";

	private final ISyncContextManagementService contextManagementService;
	private final PersistenceManager persistenceManager;
	private final SyncAdapterManager syncAdapterManager;
	private final Tasks tasks;

	@Inject
	SynchronizationItemService(ISyncContextManagementService contextManagementService,
			PersistenceManager persistenceManager, SyncAdapterManager syncAdapterManager, Tasks tasks) {
		this.contextManagementService = contextManagementService;
		this.persistenceManager = persistenceManager;
		this.syncAdapterManager = syncAdapterManager;
		this.tasks = tasks;
	}

	/**
	 * Most fields are copied one for one; the derived ones are the two repository URLs, the queue
	 * and the in-scope flag.
	 */
	private SynchronizationItem convert(SyncContextModel model) {
		SynchronizationItem item = new SynchronizationItem();

		item.setId(model.getId());
		item.setErrorMessage(model.getErrorMessage());
		item.setProxyConnectorKind(model.getProxyConnectorKind());
		item.setProxyId(model.getProxyId());
		item.setProxyShortSummary(model.getShortProxySummary());
		item.setProxyUrl(model.getProxyUrl());
		item.setProxyKey(model.getProxyKey());
		// The repository URL is derived from the proxy URL and connector kind already set on the
		// item, so those two setters must run before this line; the same holds for the source side
		// below.
		item.setProxyRepositoryUrl(getRepositoryUrl(item.getProxyUrl(), item.getProxyConnectorKind()));
		item.setProxyBrowsableUrl(model.getProxyBrowsableUrl());
		item.setSourceConnectorKind(model.getSourceConnectorKind());
		item.setSourceId(model.getSourceId());
		item.setSourceShortSummary(model.getShortSourceSummary());
		item.setSourceUrl(model.getSourceUrl());
		item.setSourceKey(model.getSourceKey());
		item.setSourceRepositoryUrl(getRepositoryUrl(item.getSourceUrl(), item.getSourceConnectorKind()));
		item.setSourceBrowsableUrl(model.getSourceBrowsableUrl());
		item.setStarted(model.getStarted());
		item.setStatus(model.getStatus());
		// The queue is derived from the status only when a status is present, so a null status
		// leaves the queue unset.
		if (model.getStatus() != null) {
			item.setQueue(SynchronizationQueue.valueOf(model.getStatus()));
		}
		item.setTaskMappingId(model.getTaskMappingId());
		item.setTaskMappingLabel(model.getTaskMappingLabel());
		item.setUpdated(model.getUpdated());
		// Scope is judged on the source task, and each conversion loads that task through its
		// adapter, so a search page costs one task lookup per item.
		item.setIsInScope(isInScope(model.getSourceUrl(), model.getSourceConnectorKind()));
		return item;
	}

	/**
	 * Returns null when either argument is null or no adapter handles the connector kind;
	 * otherwise the adapter maps the task URL to its repository URL.
	 */
	private String getRepositoryUrl(String taskUrl, String connectorKind) {
		if (taskUrl == null || connectorKind == null) {
			return null;
		}
		SyncAdapter syncAdapter = syncAdapterManager.getSyncAdapter(connectorKind);
		if (syncAdapter == null) {
			return null;
		}
		return syncAdapter.getRepositoryUrlFromTaskUrl(taskUrl);
	}

	/**
	 * A missing adapter and a SyncException while loading the task both give false, so an item
	 * counts as in scope only when its task loaded and Tasks accepted it.
	 */
	private boolean isInScope(String url, String connectorKind) {
		SyncAdapter adapter = syncAdapterManager.getSyncAdapter(connectorKind);
		if (adapter != null) {
			try {
				ITask task = syncAdapterManager.getSyncAdapter(connectorKind).getTask(url);
				return tasks.isInScope(task);
			} catch (SyncException e) {
				// ignore
			}
		}
		return false;
	}

	private SynchronizationLogHandle convertToHandle(Integer logId, Date timestamp) {
		SynchronizationLogHandle handle = new SynchronizationLogHandle();
		handle.setId(logId);
		handle.setTimestamp(timestamp);
		return handle;
	}

	private SynchronizationLog convertToLog(SyncLogInfo logInfo) {
		SynchronizationLog log = new SynchronizationLog();
		log.setHandle(convertToHandle(logInfo.getId(), logInfo.getTimestamp()));
		log.setLog(logInfo.getLogMessage());
		return log;
	}

	/**
	 * Connector kind, unmatched-mapping flag, mapping id and text filter are copied as given. An
	 * explicit status wins over a queue: when both are set, only the status filters. A queue
	 * expands into every SyncStateStatus it groups, and when neither is set no status filter is
	 * added.
	 */
	private TaskMappingStateQueryFilter convertToFilter(SynchronizationItemQuery query) {
		TaskMappingStateQueryFilter.Builder builder = TaskMappingStateQueryFilter.getBuilder()
				.setConnectorKind(query.getConnectorKind())
				.setShowItemsWithUnmatchedMapping(query.isShowItemsWithUnmatchedMapping())
				.setTaskMappingId(query.getTaskMappingId()).setFilter(query.getFilter());

		if (query.getStatus() != null) {
			builder.addStatusFilter(query.getStatus());
		} else if (query.getQueue() != null) {
			for (SyncState.SyncStateStatus status : query.getQueue().getSyncStatuses()) {
				builder.addStatusFilter(status);
			}
		}

		return builder.build();
	}

	private QueryRegion convertToRegion(SynchronizationItemQuery query) {
		// Start index and maximum results pass through unchanged; for example, 40 and 20 request
		// up to 20 items starting at index 40.
		return new QueryRegion(query.getStartIndex(), query.getMaximumResults());
	}

	@Path(GET_ITEM_PATH + "/{id}")
	@GET
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	public SynchronizationItem getById(@PathParam("id") Integer id) throws SyncException {
		SyncContextModel model = contextManagementService.getSyncContextById(id);
		// An unknown id fails with IllegalArgumentException instead of returning an empty item.
		Preconditions.checkArgument(model != null, "Sync item not found");
		return convert(model);
	}

	@Path(SEARCH_PATH)
	@POST
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	public SynchronizationItemResponse search(SynchronizationItemQuery query) throws SyncException {
		SynchronizationItemResponse response = new SynchronizationItemResponse();

		TaskMappingStateQueryFilter filter = convertToFilter(query);
		QueryRegion region = convertToRegion(query);

		QueryResult<SyncContextModel> serviceResult = contextManagementService.getSyncContexts(region, filter);

		// A null service result gives an empty response with default totals instead of an error.
		if (serviceResult != null) {
			response.setTotalResultSize(serviceResult.getTotalResultSize());
			response.setPageSize(serviceResult.getPageSize());
			response.setOffset(serviceResult.getOffset());

			// Items are added in the order of the service's result page.
			for (SyncContextModel model : serviceResult.getResultPage()) {
				response.addItem(convert(model));
			}
			return response;
		} else {
			return response;
		}
	}

	@Path(LOG_HANDLES_PATH + "/{synchronizationId}")
	@GET
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	public Collection<SynchronizationLogHandle> getLogHandles(@PathParam("synchronizationId") Integer synchronizationId)
			throws SyncException {
		List<SynchronizationLogHandle> handles = Lists.newArrayList();
		// An unknown id yields an empty list. Logs are found through the item's source and proxy
		// URL pair, not through its id.
		SyncContextModel model = contextManagementService.getSyncContextById(synchronizationId);
		if (model != null) {
			ISynchronizationLogStore logStore = persistenceManager.getSynchronizationLogStore();
			List<Pair<Timestamp, Integer>> listOfTimestampPairs = logStore.getTimeStamps(model.getSourceUrl(),
					model.getProxyUrl());
			for (Pair<Timestamp, Integer> timestampPair : listOfTimestampPairs) {
				// Each pair holds the timestamp first and the log id second, so the arguments are
				// swapped when the handle is built.
				handles.add(convertToHandle(timestampPair.getSecond(), timestampPair.getFirst()));
			}
			return handles;
		}
		return handles;
	}

	@Path(LOG_PATH + "/{logId}")
	@GET
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	public SynchronizationLog getLog(@PathParam("logId") Integer logId) throws SyncException {
		ISynchronizationLogStore logStore = persistenceManager.getSynchronizationLogStore();
		// When no log has this id the method returns null, which JAX-RS sends as an empty 204
		// response.
		SyncLogInfo logInfo = logStore.getSynchronizationLogInfo(logId);
		if (logInfo != null) {
			return convertToLog(logInfo);
		} else {
			return null;
		}
	}

	@Path(RETRY_PATH + "/{synchronizationId}")
	@POST
	@Consumes({ MediaType.APPLICATION_JSON })
	public RetryItemResponse retrySynchronization(@PathParam("synchronizationId") Integer synchronizationId)
			throws SyncException {
		RetryItemResponse response = new RetryItemResponse();

		SyncContextModel model = contextManagementService.getSyncContextById(synchronizationId);
		Preconditions.checkArgument(model != null, "Sync item not found");

		// forceSynchronize is called whatever the scope; the wasRetried flag below is only the
		// in-scope result that convert computes afterwards.
		contextManagementService.forceSynchronize(model.getSourceUrl(), model.getSourceConnectorKind(), false);

		SynchronizationItem item = convert(model);

		response.setWasRetried(item.isInScope());
		response.setSourceKey(item.getSourceKey());

		return response;
	}

	@Path(RETRY_MANY_PATH)
	@POST
	@Consumes({ MediaType.APPLICATION_JSON })
	public Collection<RetryItemResponse> retrySynchronizations(List<Integer> synchronizationIds) throws SyncException {
		List<RetryItemResponse> items = Lists.newArrayList();
		// Ids are retried one at a time in list order. An unknown id throws
		// IllegalArgumentException and ends the loop, so later ids are not retried and no partial
		// list is returned.
		for (Integer id : synchronizationIds) {
			items.add(retrySynchronization(id));
		}
		return items;
	}

}
