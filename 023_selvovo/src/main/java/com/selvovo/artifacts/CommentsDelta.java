/*
 * Collects the comments from a new comment list that are not yet created in the repository,
 * keeping them in an immutable list. EMPTY is a shared instance built from two empty lists.
 */
package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.types.Comment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentsDelta {
    final static CommentsDelta EMPTY = new CommentsDelta(Collections.emptyList(), Collections.emptyList());

    private final List<Comment> newComments;

    CommentsDelta(List<Comment> newValue, List<Comment> originalValue) {
        // A null originalValue or newValue throws NullPointerException.
        Preconditions.checkNotNull(originalValue);
        newComments = calculateNewComments(Preconditions.checkNotNull(newValue));
    }

    private List<Comment> calculateNewComments(List<Comment> newComments) {
        List<Comment> comments = new ArrayList<>();
        for (Comment newComment : newComments) {
            // Already-created comments are dropped, so three comments with one created yield two.
            if (!newComment.isCreated()) {
                comments.add(newComment);
            }
        }
        // The immutable copy lets the getter return the list directly.
        return ImmutableList.copyOf(comments);
    }

    public List<Comment> getNewComments() {
        return newComments;
    }

}
