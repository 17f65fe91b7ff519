/*
 * Common base for fetchers that fill a working copy's comments.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactWorkingCopy;

public abstract class TfsCommentFetcher {
	
    public abstract void addComments(ArtifactWorkingCopy targetRead);
    
}
