/*
 * Converts the comments newly added in an artifact delta into Mingle comment objects. The
 * constructor keeps only the comments part of the delta. build runs each new comment through
 * ToMingleCommentConverter and drops any that convert to null, so the list holds no nulls.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.CommentsDelta;
import com.selvovo.connector.thoughtworks.mingle.convert.ToMingleCommentConverter;
import com.selvovo.connector.thoughtworks.mingle.model.MingleComment;

import java.util.List;

public class MingleCommentsBuilder {

	private final CommentsDelta delta;

	public MingleCommentsBuilder(ArtifactDelta delta) {
		this.delta = delta.getCommentsDelta();
	}

	public List<MingleComment> build() {
			return FluentIterable.from(delta.getNewComments()).transform(
					new ToMingleCommentConverter()).filter(Predicates.notNull()).toList();
	}

}
