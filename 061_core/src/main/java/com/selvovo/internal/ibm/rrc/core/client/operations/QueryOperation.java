/*
 * Runs a repository query against a requirements server and collects the matching text artifacts
 * as partial task data. run resolves the project's service URL, checks that any queried folders or
 * collection exist, derives a base query URL and splits the query into batches whose URLs fit the
 * repository's maximum URL length. Each batch is fetched page by page through doQuery, which
 * gathers text-format artifact nodes in a QueryResult. readRequirements then turns those nodes
 * into TaskData and keeps the ones with a parent folder in the shared requirements set, which
 * getResult copies out after run.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;
import com.selvovo.internal.ibm.rrc.core.client.RRCClient;
import com.selvovo.internal.ibm.rrc.core.client.configuration.RRCRepositoryConfiguration;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCCollection;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCFolder;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QueryOperation extends AbstractRRCOperation<List<TaskData>> {
	/** query wrapped in operation */
	private final IRepositoryQuery query;

	/**
	 * Accumulates results across every batch of one run; nothing here clears it, so running the
	 * same operation again adds to the earlier results.
	 */
	private final Set<TaskData> requirements = new HashSet<TaskData>();
	private final RRCClient client;
	private final RRCRepositoryConfiguration configuration;

	public QueryOperation(RRCClient client, TaskRepository taskRepository, IRepositoryQuery query) {
		super(client.getHttpClient(), taskRepository);
		this.client = client;
		this.query = query;
		this.configuration = client.getRepositoryConfiguration();
	}

	@Override
	public List<TaskData> getResult() {
		// Returns a fresh list built from the set, so its order follows the HashSet's iteration
		// rather than the server's result order.
		return new ArrayList<TaskData>(requirements);
	}

	@Override
	public void run(IOperationMonitor monitor) throws CoreException {
		// Five units: one each for the two validations, the base URL and batch planning, with the
		// rest reset to one unit per batch once the batch count is known.
		monitor.beginTask(Messages.QueryOperation_GettingRequirementsFromServer, 5);

		try {
			// Resolved first, so a project missing from the configuration fails with the no-service
			// error before the validations look the project up.
			String serviceUrl = getServiceProviderUrl();
			validateQueryFolderUuids(monitor.newChild(1));
			validateQueryCollection(monitor.newChild(1));

			String queryBaseURI = getQueryBaseUrl(serviceUrl, monitor.newChild(1));

			List<AbstractQueryOperationBatch> queryBatches = getQueryBatches(queryBaseURI, monitor.newChild(1));
			monitor.setWorkRemaining(queryBatches.size());
			for (AbstractQueryOperationBatch queryBatch : queryBatches) {
				doBatchQuery(queryBatch, monitor.newChild(1));
			}
			return;

		} catch (IOException e) {
			throw asCoreException(
					NLS.bind(Messages.QueryOperation_FailedToExecuteQuery, e.getMessage()), e);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Fetches every page of one batch into a single QueryResult before converting any node, so a
	 * failure on a later page adds nothing from this batch to requirements.
	 */
	public void doBatchQuery(AbstractQueryOperationBatch queryBatch, IOperationMonitor monitor)
			throws UnsupportedEncodingException, IOException, CoreException {
		QueryResult result = new QueryResult();

		String oslcQueryUrl = queryBatch.getQueryUrl();
		result.setNextPage(oslcQueryUrl);

		// The first pass uses the batch URL set just above; doQuery then replaces it with the next
		// page URL or null.
		while (result.hasMore()) {
			doQuery(result, monitor, queryBatch);
		}
		monitor.worked(1);
		// The sub-monitor is sized to the node count because readRequirements reports one unit per
		// node.
		readRequirements(result.getNodes(), Policy.subMonitorFor(monitor, result.getNodes().size()));
		monitor.worked(1);
		return;
	}

	protected void doQuery(QueryResult result, IOperationMonitor monitor, AbstractQueryOperationBatch queryBatch)
			throws IOException, CoreException {
		final String queryUrl = result.getNextPageUri();
		// Assert.isTrue throws Eclipse's runtime AssertionFailedException, not a CoreException,
		// when the URL exceeds the configured maximum; batching aims to keep every URL under that
		// limit.
		validateQueryUrl(queryUrl);
		HttpGet queryRequest = createGetRequest(queryUrl);
		decorateRequestWithParams(queryRequest);
		queryRequest.addHeader("Accept", "application/rdf+xml");
		queryRequest.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

		CommonHttpResponse queryResponse = execute(queryRequest, monitor);
		Document document;
		try {
			validateResponse(queryResponse, Messages.QueryOperation_CouldNotQuery);
			document = getResponseAsDocument(queryResponse, monitor);
		} finally {
			// The response is parsed into a DOM before release, so the document stays usable after
			// the response is released.
			queryResponse.release();
		}
		// The total is read only from the first page's title; later pages keep it, and
		// QueryResult.add uses it as the cap on collected nodes.
		if (result.getTotalCount() == null) {
			result.setTotal(getTotalResultCountFromDocumentTitle(document));
		}

		if (getNextPageFromDocument(document) == null) {
			result.setNextPage(null);
		} else {
			// Only the page number is taken from the server's next-page link and appended to this
			// batch's own URL; e.g. a link carrying page=3 for batch URL B gives B&page=3.
			result.setNextPage(createNextPageUri(document, queryBatch.getQueryUrl()));
		}
		getTextRequirements(document, result);
	}

	public List<AbstractQueryOperationBatch> getQueryBatches(String queryBaseURI, IOperationMonitor monitor)
			throws UnsupportedEncodingException, CoreException {
		List<AbstractQueryOperationBatch> queryBatches;

		// Collection queries filter by requirement identifiers fetched from the collection; every
		// other query, with or without folders, uses folder batches.
		if (isCollectionQuery(query)) {
			queryBatches = getCollectionQueryBatches(queryBaseURI, monitor);
		} else {
			queryBatches = getFolderQueryBatches(queryBaseURI);
		}
		return queryBatches;
	}

	private List<AbstractQueryOperationBatch> getCollectionQueryBatches(String queryBaseURI, IOperationMonitor monitor)
			throws CoreException, UnsupportedEncodingException {
		List<AbstractQueryOperationBatch> queryBatches = new ArrayList<AbstractQueryOperationBatch>();

		Set<String> requirementsIds = getRequirementsInCollection(queryBaseURI, monitor);

		QueryOperationRequirementBatch baseQueryBatch = new QueryOperationRequirementBatch(
				query, queryBaseURI, null);

		// An empty collection yields no batches, so run sends no query requests and the result
		// stays empty.
		if (requirementsIds.isEmpty()) {
			return queryBatches;
		}

		String queryWithoutIds = baseQueryBatch.getQueryUrl();

		// The base batch has no ids, so its URL measures the fixed part that every batch URL
		// shares.
		int maxRequirementIdsPerUrl = QueryOperationRequirementBatch.calculateMaxRequirementsPerUrl(
				getMaxUrlLength(), queryWithoutIds, requirementsIds);

		// Ids are taken in chunks of the computed size; e.g. 250 ids with a limit of 100 give
		// batches of 100, 100 and 50.
		List<String> batchPool = new ArrayList<String>(requirementsIds);
		while (!batchPool.isEmpty()) {
			int batchSize = Math.min(batchPool.size(), maxRequirementIdsPerUrl);

			Set<String> queryBatchSet = new HashSet<String>(batchPool.subList(0, batchSize));
			batchPool.removeAll(queryBatchSet);

			QueryOperationRequirementBatch queryBatch = new QueryOperationRequirementBatch(query, queryBaseURI,
					queryBatchSet);
			queryBatches.add(queryBatch);
		}

		return queryBatches;
	}

	private List<AbstractQueryOperationBatch> getFolderQueryBatches(String queryBaseURI)
			throws UnsupportedEncodingException {
		List<AbstractQueryOperationBatch> queryBatches = new ArrayList<AbstractQueryOperationBatch>();

		List<String> folderUuidPool = RRCTaskDataUtil.getFolderUuidsFromString(query
				.getAttribute("com.selvovo.ibm.rrc.query.folders")); //$NON-NLS-1$

		QueryOperationFolderBatch baseQueryBatch = new QueryOperationFolderBatch(
				query, queryBaseURI, null);

		// Without folders a single unfiltered batch covers the whole query.
		if (folderUuidPool == null || folderUuidPool.isEmpty()) {
			queryBatches.add(baseQueryBatch);
			return queryBatches;
		}

		String queryWithoutFolders = baseQueryBatch.getQueryUrl();

		int maxFoldersPerUrl = QueryOperationFolderBatch.calculateMaxFoldersPerUrl(getMaxUrlLength(),
				queryWithoutFolders,
				folderUuidPool, query.getRepositoryUrl());

		// Takes folders in chunks of at most maxFoldersPerUrl; removeAll also drops any duplicate
		// UUIDs of the chunk, so each pass shrinks the pool by at least one and the loop ends.
		while (!folderUuidPool.isEmpty()) {
			int batchSize = Math.min(folderUuidPool.size(), maxFoldersPerUrl);

			Set<String> folderBatch = new HashSet<String>(folderUuidPool.subList(0, batchSize));
			folderUuidPool.removeAll(folderBatch);

			AbstractQueryOperationBatch queryBatch = new QueryOperationFolderBatch(query, queryBaseURI,
					folderBatch);
			queryBatches.add(queryBatch);
		}

		return queryBatches;
	}

	private void getTextRequirements(Document document, QueryResult result) throws CoreException {
		// Only artifacts whose format resource ends with "#Text" are collected; the format
		// element's parent is the artifact node whose rdf:about readRequirements later reads.
		NodeList formatNodes = document.getElementsByTagName("rmTypes:ArtifactFormat"); //$NON-NLS-1$

		for (int i = 0; i < formatNodes.getLength(); ++i) {
			Node formatNode = formatNodes.item(i);
			String formatUrl = formatNode.getAttributes().getNamedItem("rdf:resource").getNodeValue(); //$NON-NLS-1$

			if (formatUrl.endsWith("#Text")) { //$NON-NLS-1$
				result.add(formatNode.getParentNode());
			}
		}
	}

	/**
	 * Each node becomes a partial TaskData keyed by the id derived from its rdf:about URL, with
	 * one attribute per non-text child named by its normalized node name.
	 */
	protected void readRequirements(List<Node> requirementNodes, IProgressMonitor monitor) throws CoreException {
		for (Node requirementNode : requirementNodes) {
			String requirementUrl = requirementNode.getAttributes().getNamedItem("rdf:about").getNodeValue(); //$NON-NLS-1$
			String taskId = RRCTaskDataUtil.getTaskIdFromResourceUrl(requirementUrl);

			TaskData artifact = RRCTaskDataUtil.createTaskData(getTaskRepository(), taskId);
			artifact.setPartial(true);
			NodeList childNodes = requirementNode.getChildNodes();

			for (int j = 0; j < childNodes.getLength(); ++j) {
				Node node = childNodes.item(j);
				if (node.getNodeType() == Node.TEXT_NODE) {
					continue;
				}

				String attributeName = getNormalizedNodeName(node);
				String value = RRCTaskDataUtil.determineValue(node);
				RRCTaskDataUtil.createTaskAttribute(artifact, attributeName, value);
			}
			// Artifacts without a nav:parent attribute are dropped but still count toward
			// progress.
			if (isSupportedRequirement(artifact)) {
				requirements.add(artifact);
			}
			monitor.worked(1);
		}
		monitor.done();
	}

	/**
	 * Heuristic: a requirement is considered supported if it has a parent folder attribute.
	 */
	private boolean isSupportedRequirement(TaskData artifact) {
		if (artifact.getRoot().getAttribute("nav:parent") != null) {
			return true;
		}
		return false;
	}

	/**
	 * Throws a CoreException when the next-page link is not a valid URI or its page parameter
	 * fails isValidPageNumber.
	 */
	private String createNextPageUri(Document doc, String batchUrl) throws IOException, CoreException {
		List<NameValuePair> parameters;

		try {
			parameters = URLEncodedUtils.parse(new URI(getNextPageFromDocument(doc)), "UTF-8"); //$NON-NLS-1$
		} catch (URISyntaxException e) {
			throw asCoreException(
					NLS.bind(Messages.QueryOperation_FailedToParseUriParameters, e.getMessage()), e);
		}

		String pageNumber = null;
		for (NameValuePair parameter : parameters) {
			if (parameter.getName().equals("page")) {
				pageNumber = parameter.getValue();
				break;
			}
		}
		if (!isValidPageNumber(pageNumber)) {
			throw asCoreException(NLS.bind(Messages.QueryOperation_InvalidPageNumber,
					pageNumber));
		}

		return batchUrl + "&page=" + pageNumber;
	}

	private void validateQueryFolderUuids(IOperationMonitor monitor) throws CoreException {
		if (!isFolderQuery(query)) {
			return;
		}
		List<String> folderUuids = RRCTaskDataUtil.getFolderUuidsFromString(query
				.getAttribute("com.selvovo.ibm.rrc.query.folders")); //$NON-NLS-1$
		String queryProject = getQueryProject();

		String projectUuid = configuration.getProjectByNameOrUuid(queryProject).getUuid();
		RRCFolder rootFolder = client.getOrFetchFolders(projectUuid, monitor);
		// A null folder tree, or any queried UUID absent from the project's full folder list,
		// fails the operation before the query runs.
		if (rootFolder == null || !RRCFolder.getAllFoldersUuidList(rootFolder).containsAll(folderUuids)) {
			throw asCoreException(Messages.QueryOperation_UnknownFolder);
		}
	}

	private void validateQueryCollection(IOperationMonitor monitor) throws CoreException {
		if (!isCollectionQuery(query)) {
			return;
		}
		String collectionId = getQueryCollectionIdentifier(query);
		String projectUuid = configuration.getProjectByNameOrUuid(getQueryProject()).getUuid();
		Set<RRCCollection> configCollections = client.getOrFetchCollections(projectUuid, monitor);

		for (RRCCollection collection : configCollections) {
			// The collection attribute is parsed as an int for each comparison, so a non-numeric
			// value throws NumberFormatException; the loop returns on the first collection with a
			// matching identifier.
			if (collection.getIdentifier() != Integer.parseInt(collectionId)) {
				continue;
			}
			return;
		}

		throw asCoreException(Messages.QueryOperation_UnknownCollection);
	}

	private void validateQueryUrl(final String queryUrl) {
		int maxUrlLength = getMaxUrlLength();
		Assert.isTrue(queryUrl.length() <= maxUrlLength,
			NLS.bind(Messages.QueryOperation_queryUrlTooLong, queryUrl.length(), maxUrlLength + "")); //$NON-NLS-1$
	}

	/**
	 * Looks the project up by the query's project attribute, as name or UUID; a null lookup
	 * becomes a CoreException naming that attribute value.
	 */
	protected String getServiceProviderUrl() throws CoreException {
		String projectNameOrUuid = getQueryProject();
		RRCProject project = configuration.getProjectByNameOrUuid(projectNameOrUuid);
		if (project == null) {
			throw asCoreException(NLS.bind(
					Messages.QueryOperation_NoServiceFound, projectNameOrUuid));
		}
		return project.getServiceUrl();
	}

	private Set<String> getRequirementsInCollection(String queryBaseURI, IOperationMonitor monitor)
			throws CoreException {
		GetRequirementsFromCollectionOperation collectionOperation = new GetRequirementsFromCollectionOperation(
				getClient(),
				getTaskRepository(),
				query, configuration,
				queryBaseURI);
		// Runs the nested operation synchronously on one unit of this monitor and returns its set
		// of requirement identifiers.
		collectionOperation.run(OperationUtil.convert(Policy.subMonitorFor(monitor, 1)));
		return collectionOperation.getResult();
	}

	protected String getQueryProject() {
		return query.getAttribute("com.selvovo.ibm.rrc.query.project"); //$NON-NLS-1$
	}

	/**
	 * True for any non-null collection attribute; a query with both a collection and folders is
	 * treated as a collection query by getQueryBatches.
	 */
	public static boolean isCollectionQuery(IRepositoryQuery query) {
		if (query == null) {
			return false;
		}
		if (getQueryCollectionIdentifier(query) != null) {
			return true;
		}
		return false;
	}

	/**
	 * CollectionUtils.isNotEmpty treats a null UUID list as empty, so such queries are not folder
	 * queries.
	 */
	public static boolean isFolderQuery(IRepositoryQuery query) {
		if (query == null) {
			return false;
		}
		List<String> folderUuids = RRCTaskDataUtil.getFolderUuidsFromString(query
				.getAttribute("com.selvovo.ibm.rrc.query.folders")); //$NON-NLS-1$

		return CollectionUtils.isNotEmpty(folderUuids);
	}

	private static String getQueryCollectionIdentifier(IRepositoryQuery query) {
		return query.getAttribute("com.selvovo.ibm.rrc.query.collection"); //$NON-NLS-1$
	}

	/**
	 * Reads the repository property maxurilength; NumberUtils.toInt falls back to 7500 when it is
	 * absent or not a number.
	 */
	private int getMaxUrlLength() {
		return NumberUtils.toInt(getTaskRepository().getProperty("maxurilength"), 7500); //$NON-NLS-1$
	}

	public IRepositoryQuery getQuery() {
		return query;
	}
}
