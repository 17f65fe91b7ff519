package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.internal.artifacts.DefaultArtifact;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A mutable, local editing model for an artifact.
 * <p>
 * Use {@link ArtifactService#newArtifactWorkingCopy(ArtifactSchemaScope)} to
 * create an instance of this model class.
 */
@NoExtend
public abstract class ArtifactWorkingCopy extends MutableEntity {
    /**
     * The artifact this copy started from. toDelta compares the edits against it, and the
     * repository handle, handle schema and created flag are always taken from it.
     */
    private final Artifact original;

    protected ArtifactWorkingCopy(Artifact original) {
        super(original.schema, original.attributes);
        this.original = original;
    }

    public Artifact getOriginal() {
        return original;
    }

    public ArtifactRepositoryHandle getRepositoryHandle() {
        return original.getRepositoryHandle();
    }

    /**
     * Overridden only to narrow the return type so setters can be chained.
     */
    @Override
    public <V> ArtifactWorkingCopy setAttribute(Field<V> key, @Nullable V value) {
        super.setAttribute(key, value);
        return this;
    }

    @Override
    public <V> ArtifactWorkingCopy setAttribute(FieldTemplate<V> key, @Nullable V value) {
        super.setAttribute(key, value);
        return this;
    }

    /**
     * Retrieve the list of comments.
     */
    public List<Comment> getComments() {
        return getAttributeChecked(getCommentsField());
    }

    /**
     * Add a comment to the artifact. The field must be present.
     */
    public ArtifactWorkingCopy addComment(Comment comment) {
        Preconditions.checkNotNull(comment, "Must provide a comment");
        Field<List<Comment>> commentsField = getCommentsField();
        // The stored list is never changed in place. A new list with the added comment replaces it
        // through setAttribute.
        List<Comment> comments = new ArrayList<>(getAttributeChecked(commentsField));
        comments.add(comment);
        setAttribute(commentsField, comments);
        return this;
    }

    /**
     * Retrieve the list of worklogs.
     */
    public List<Worklog> getWorklogs() {
        return getAttributeChecked(getWorklogsField());
    }

    /**
     * Add a worklog to the artifact. The field must be present.
     */
    public ArtifactWorkingCopy addWorklog(Worklog worklog) {
        Preconditions.checkNotNull(worklog, "Must provide a worklog");
        Field<List<Worklog>> worklogsField = getWorklogsField();
        // Same copy-and-replace as addComment. The worklogs field must exist in the schema.
        List<Worklog> worklogs = new ArrayList<>(getAttributeChecked(worklogsField));
        worklogs.add(worklog);
        setAttribute(worklogsField, worklogs);
        return this;
    }

    /**
     * Return an immutable artifact from this working copy.
     */
    public Artifact toArtifact() {
        // The created flag comes from the original, so a copy of a not-yet-created artifact stays
        // uncreated.
        return new DefaultArtifact(original.getRepositoryHandle(), original.getHandleSchema(), original.getSchema(),
                attributes, original.isCreated());
    }

    public ArtifactDelta toDelta() {
        // Pairs the edited state with the unchanged original so the delta can tell what changed.
        return new ArtifactDelta(toArtifact(), original);
    }

    /**
     * Return an immutable artifact handle from this working copy.
     */
    public ArtifactHandle toHandle() {
        // Uses this copy's schema and attributes, but the original's repository and handle schema.
        return PartialArtifact.toHandle(original.getRepositoryHandle(), original.getHandleSchema(), schema, attributes);
    }

    private Field<List<Comment>> getCommentsField() {
        return getSchema().getMultiValueFieldChecked(StandardFields.COMMENTS, Comment.class);
    }

    private Field<List<Worklog>> getWorklogsField() {
        return getSchema().getMultiValueFieldChecked(StandardFields.WORKLOGS, Worklog.class);
    }
}
