/*
 * Collects the identifiers of requirements in an RRC collection with a single OSLC query. run()
 * builds a URL that selects dcterms:identifier and rmTypes:ArtifactFormat through oslc_rm:uses,
 * filtered to the collection id taken from the query attribute. doQuery fetches that one page,
 * picks a parser from the response, and lets it gather candidate nodes into a QueryResult. The
 * same parser then reads the identifiers into the set that getResult() returns. The parser field
 * is set once, from the first response, so getResult() is only usable after run() has done so.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.client.configuration.RRCRepositoryConfiguration;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;

/**
 * Get the requirement identifiers in a RRC collection.
 */
public class GetRequirementsFromCollectionOperation extends AbstractRRCOperation<Set<String>> {

	private final IRepositoryQuery query;
	private final String queryBaseURI;
	/**
	 * Null until initializeResultParser sees the first response; getResult() dereferences it.
	 */
	private GetRequirementsFromCollectionParser requirementsParser;

	public GetRequirementsFromCollectionOperation(CommonHttpClient client, TaskRepository repository,
			IRepositoryQuery query, RRCRepositoryConfiguration configuration, String queryBaseURI) {
		super(client, repository);
		this.query = query;
		this.queryBaseURI = queryBaseURI;
	}

	@Override
	public Set<String> getResult() {
		return requirementsParser.getRequirementIds();
	}

	@Override
	public void run(IOperationMonitor monitor) throws CoreException {
		monitor.beginTask(NLS.bind(Messages.GetRequirementsFromCollectionOperation_IdentifyingReqsFromCollection,
				getQueryCollectionIdentifier()), 2);
		try {
			// The next-page slot is seeded with the collection URL so doQuery can read it through
			// getNextPageUri.
			QueryResult result = new QueryResult();
			String oslcQueryUrl = createCollectionQuery();
			result.setNextPage(oslcQueryUrl);
			doQuery(result, monitor);
			// doQuery clears the next page, so the result is expected to be complete after one
			// request.
			Assert.isTrue(!result.hasMore());
			monitor.worked(1);
			requirementsParser.readRequirements(result.getNodes());
			monitor.worked(1);
		} catch (IOException e) {
			// Only IOException is wrapped; CoreExceptions such as an unknown collection pass
			// through unchanged.
			throw asCoreException(NLS.bind(Messages.QueryOperation_FailedToExecuteQuery, e.getMessage()), e);
		} finally {
			monitor.done();
		}
	}

	protected void doQuery(QueryResult result, IOperationMonitor monitor) throws IOException, CoreException {
		String queryUrl = result.getNextPageUri();
		HttpGet queryRequest = createGetRequest(queryUrl);
		decorateRequestWithParams(queryRequest);
		CommonHttpResponse queryResponse = execute(queryRequest, monitor);
		Document document;
		try {
			validateResponse(queryResponse, Messages.QueryOperation_CouldNotQuery);
			document = getResponseAsDocument(queryResponse, monitor);
			// The parser must be chosen here, before the total count and node collection below use
			// it.
			initializeResultParser(document);
		} finally {
			// Released in finally so the connection is returned even when validation or parsing
			// throws.
			queryResponse.release();
		}
		if (result.getTotalCount() == null) {
			result.setTotal(requirementsParser.getTotalResultCount());
		}
		// Collection responses are expected to fit in one page; a next-page link fails the
		// assertion.
		Assert.isTrue(getNextPageFromDocument(document) == null);
		result.setNextPage(null);
		requirementsParser.getRequirementNodes(result);
	}

	private String createCollectionQuery() throws UnsupportedEncodingException {
		String requirementSelectAttributes = StringUtils.join(
				new String[] { createSelectUsesClause("dcterms:identifier"), createSelectUsesClause("rmTypes:ArtifactFormat") }, ",");
		String queryUrlSelect = queryBaseURI
				+ generateQueryParam("oslc.prefix", "oslc_rm=<http://open-services.net/ns/rm#>",
						"dcterms=<http://purl.org/dc/terms/>", "rmTypes=<http://www.ibm.com/xmlns/rdm/types/>")
				+ generateQueryParam("oslc.select", requirementSelectAttributes);
		String collectionId = getQueryCollectionIdentifier();
		// Only the where value is encoded, so a collection id of 123 gives
		// "&oslc.where=dcterms%3Aidentifier%3D123".
		String whereClause = "&oslc.where="
				+ URLEncoder.encode("dcterms:identifier=" + collectionId, "UTF-8");
		return queryUrlSelect + whereClause;
	}

	private static String createSelectUsesClause(String property) throws UnsupportedEncodingException {
		return "oslc_rm:uses{" + property + "}";
	}

	private String getQueryCollectionIdentifier() {
		return query.getAttribute("com.selvovo.ibm.rrc.query.collection");
	}

	protected void initializeResultParser(Document document) throws CoreException {
		if (resultParserInitialized()) {
			return;
		}

		// Create the default parser
		final GetRequirementsFromCollectionParser defaultParser = new GetRequirementsFromCollectionParser(
				getTaskRepository(), document);

		// Check for invalid collection
		final Integer titleResultCount = getTotalResultCountFromDocumentTitle(document);
		// A null title count is how an unknown collection id shows up, since the server still
		// answers OK.
		if (titleResultCount == null) {
			// An invalid collection id results in a OK response with no
			// data
			throw asCoreException(Messages.QueryOperation_UnknownCollection);
		}

		final int requirementCollectionNodes = getCountOfRequirementCollectionNodes(document);

		// Detect responses that need the RRC 4.0.4 parser
		final GetRequirementsFromCollectionParser_RRC4_0_4 secondaryParser = new GetRequirementsFromCollectionParser_RRC4_0_4(
				getTaskRepository(), document);
		// Only a title count of 1 can trigger a quirk. With a title count of 1, one requirement
		// collection node and, say, 5 ArtifactFormat nodes, only the 4.0.4 quirk holds and the
		// secondary parser is chosen. With a collection node count other than 1, the default
		// parser is kept whatever the format count is.
		final boolean found4_0_0_2Quirk = (titleResultCount == 1 && requirementCollectionNodes != 1);
		final boolean found4_0_4Quirk = (titleResultCount == 1 && secondaryParser.getTotalResultCount() != 1);

		// Choose the parser to handle the response
		requirementsParser = defaultParser;

		if (!found4_0_0_2Quirk && found4_0_4Quirk) {
			requirementsParser = secondaryParser;
		}
	}

	private boolean resultParserInitialized() {
		// This guard makes the parser choice happen once per operation instance.
		if (requirementsParser != null) {
			return true;
		}

		return false;
	}
}
