/*
 * Reads a work item's comments through the REST API and stores them on an artifact working copy.
 * addComments does work only when the working copy's schema defines a comments field. getComments
 * then builds the comments URL from the collection and the work item id and fetches every page
 * with TfsCommentRestPaginationStrategy. It drops incomplete entries before returning. The
 * conversions service then maps the remaining TfsComment objects onto the comments field of that
 * same working copy.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsComment;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsComments;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class TfsCommentFetcherUsingRest extends TfsCommentFetcher {

    private final ArtifactRepository repository;
    private final RestClient client;
    private final Conversions conversions;
    
    public TfsCommentFetcherUsingRest(ArtifactRepository repository, RestClient client, Conversions conversions) {
        this.repository = repository;
        this.client = client;
        this.conversions = conversions;
    }

    @Override
    public void addComments(ArtifactWorkingCopy targetRead) {
        // With no comments field in the schema, no request is sent and the working copy is left
        // unchanged.
        Field<List<Comment>> commentsField = targetRead.getSchema().getField(ArtifactFields.COMMENTS);
        if (commentsField != null) {
            List<TfsComment> tfsComments = getComments(targetRead);

            // The conversion is obtained for this specific working copy and then applied to its
            // comments field with the filtered list.
            ToEntityValueConversion conversion = conversions.forEntity(targetRead);
            conversion.convert(tfsComments).applyTo(commentsField);
        }
    }

    private List<TfsComment> getComments(ArtifactWorkingCopy targetRead) {

        ValueWithLabel collection = targetRead.getAttributeChecked(TfsArtifactSchemaScope.COLLECTION);
        String path = TfsRestUrlUtils.getCommentsUrl(repository, collection,
                targetRead.getAttributeChecked(TfsFieldTemplates.ID));

        // The cast adapts getComments to the paging Function type; later pages are built
        // from the same path by the pagination strategy.
        List<TfsComment> comments = client.doGetPaged(path, TfsComments.class,
                new TfsCommentRestPaginationStrategy(path), (Function<TfsComments, List<TfsComment>>) TfsComments::getComments);

        // Entries that fail the validity check are removed after all pages have been collected, so
        // the page sizes reflect the unfiltered server data.
        return filterValidComments(comments);
    }

    /**
     * Keeps the input order and collects into a new list; null entries are dropped as well.
     */
    List<TfsComment> filterValidComments(List<TfsComment> comments) {
        return comments.stream().filter(this::isValidComment).collect(Collectors.toList());
    }

    // Comments lacking a creation date, content or creator are skipped
    private boolean isValidComment(@Nullable TfsComment comment) {
        if (comment == null) {
            return false;
        }
        // A comment is kept only if its created string and content are both non-null and non-empty
        // and its creator map is non-null and non-empty. Content "" drops the comment, but content
        // " " is kept because nothing is trimmed.
        return isValidCommentAttribute(comment.getCreatedString()) && isValidCommentAttribute(comment.getContent())
                && isValidCommentCreator(comment.getCreator());
    }

    private boolean isValidCommentAttribute(@Nullable String commentAttribute) {
        return commentAttribute != null && !commentAttribute.isEmpty();
    }

    /**
     * An empty creator map counts as missing, the same as null.
     */
    private boolean isValidCommentCreator(@Nullable Map<String, String> creatorAttribute) {
        return (creatorAttribute != null && !creatorAttribute.isEmpty());
    }
}
