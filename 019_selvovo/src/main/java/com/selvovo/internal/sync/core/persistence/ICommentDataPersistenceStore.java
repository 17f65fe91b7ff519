/*
 * Declares per-repository storage of integer hash counts keyed by task id, bulk transformation of
 * comment data records, and, through its parent, renaming a repository URL.
 */
package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.persistence.model.CommentData;

import java.util.Map;

public interface ICommentDataPersistenceStore extends IRespositoryUrlAwarePersistenceStore {
	Map<String, Integer> getAllHashes(String repositoryUrl) throws SyncException;

	Integer getHashCount(String repositoryUrl, String taskId) throws SyncException;

	void setHashCount(String repositoryUrl, String taskId, int hashCount) throws SyncException;

	int transform(Transformer<CommentData> transmformation) throws SyncException;
}
