/*
 * Restricts a query batch to a set of folders by supplying a folder where-expression, and sizes
 * batches so the encoded folder list fits the maximum URL length.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.IRepositoryQuery;

public class QueryOperationFolderBatch extends AbstractQueryOperationBatch {
	final Set<String> folderUuids;

	public QueryOperationFolderBatch(IRepositoryQuery query, String baseUri, Set<String> folderUuids) {
		super(query, baseUri);
		this.folderUuids = folderUuids;
	}

	@Override
	protected String appendToWhereExpression() {
		// Null or empty UUIDs give null, as for the base batch whose URL measures the query
		// without folders.
		if (folderUuids != null && !folderUuids.isEmpty()) {
			return RRCTaskDataUtil.createFolderQueryExpression(query.getRepositoryUrl(),
					folderUuids.toArray(new String[folderUuids.size()]));
		}
		return null;
	}

	public static int calculateMaxFoldersPerUrl(int maxUrlLength, String queryWithoutFolders,
			Collection<String> folderUuids, String repositoryUrl) throws UnsupportedEncodingException {
		// Requires a non-empty collection, since next() on an empty iterator throws; the first
		// UUID's encoded sizes are used for every folder.
		String firstUuid = folderUuids.iterator().next();

		int expectedFolderUrlSize = URLEncoder.encode("<" + RRCTaskDataUtil.getUrlFromFolderUuid(repositoryUrl, //$NON-NLS-1$
				firstUuid) + ">,", "UTF-8").length(); //$NON-NLS-1$ //$NON-NLS-2$
		int expectedFolderExpressionSingle = URLEncoder.encode(RRCTaskDataUtil.createFolderQueryExpression(
				repositoryUrl,
				firstUuid), "UTF-8").length(); //$NON-NLS-1$

		int urlPrefixSize = queryWithoutFolders.length();
		if (!queryWithoutFolders.contains("&oslc.where=")) { //$NON-NLS-1$
			urlPrefixSize += "&oslc.where=".length(); //$NON-NLS-1$
		}

		// One full single-folder expression is reserved, then each folder costs its encoded
		// "<url>," size; e.g. limit 7500, prefix 300, expression 200 and 120 per folder give 58,
		// never less than 1.
		int remainingRoomForFolderUrls = maxUrlLength - urlPrefixSize - expectedFolderExpressionSingle;
		return Math.max(1, remainingRoomForFolderUrls / expectedFolderUrlSize);
	}
}
