/*
 * Parsing comment strategy whose validation step accepts every comment.
 */
package com.selvovo.connector.hp.alm.comments;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.types.PersonHandleBuilder;

import java.util.List;

class LenientCommentStrategy extends ParsingCommentStrategy {

	LenientCommentStrategy(ArtifactRepository repository, PersonHandleBuilder personHandleBuilder) {
		super(repository, personHandleBuilder);
	}

	@Override
	protected void validate(ArtifactWorkingCopy artifact, List<AlmComment> almComments, AlmComment almComment) {
	}
}
