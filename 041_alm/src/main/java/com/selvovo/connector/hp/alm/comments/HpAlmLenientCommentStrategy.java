/*
 * Comment strategy whose validation hook does nothing, so every comment handed to it is accepted;
 * the constructor only forwards the repository, artifact service and conversions to
 * HpAlmCommentStrategy.
 */
package com.selvovo.connector.hp.alm.comments;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.spi.conversion.Conversions;

import java.util.List;

/**
 * A strategy that doesn't validate comments
 */
class HpAlmLenientCommentStrategy extends HpAlmCommentStrategy {

	HpAlmLenientCommentStrategy(ArtifactRepository repository, ArtifactService artifactService, Conversions conversions) {
		super(repository, artifactService, conversions);
	}

	/**
	 * Empty on purpose: comments without metadata or a username pass here, where the strict
	 * strategy would throw.
	 */
	@Override
	protected void validate(ArtifactWorkingCopy workingCopy, List<HpAlmComment> almComments, HpAlmComment almComment) {
		// Ignore
	}


}
