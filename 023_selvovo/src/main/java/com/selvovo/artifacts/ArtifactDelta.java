package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.testmanagement.TestManagementStandardFields;
import com.selvovo.artifacts.types.testmanagement.TestStep;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Compares an artifact (the entity) against an original artifact. The original's revision is
 * captured once, at construction.
 */
public class ArtifactDelta extends EntityDelta<Artifact> {

	@Nullable
	private final Revision originalRevision;

	/**
	 * The two-argument form uses strict schema checking, whereas Artifact.difference passes false.
	 */
	ArtifactDelta(Artifact artifact, Artifact original) {
		this(artifact, original, true);
	}

	ArtifactDelta(Artifact artifact, Artifact original, boolean strictSchema) {
		super(artifact, original, strictSchema);
		originalRevision = computeOriginalRevision(original);
	}

	@Nullable
	@SuppressWarnings("null")
	private final Revision computeOriginalRevision(Artifact original) {
		// Only an original that has been created in a repository has a revision. A null here makes
		// getOriginalRevision throw.
		if (original.isCreated()) {
			return original.getAttributeChecked(ArtifactFields.REVISION);
		} else {
			return null;
		}
	}

	public Artifact toArtifact() {
		return getEntity();
	}

	/**
	 * Get the comments involved in this diff, using the default ArtifactFields.COMMENTS field.
	 */
	public CommentsDelta getCommentsDelta() {
		// If the entity's schema lacks the comments field, the shared empty delta is returned and
		// no field is resolved.
		return getDelta(ArtifactFields.COMMENTS, this::getCommentsDeltaChecked, CommentsDelta.EMPTY);
	}

	@SuppressWarnings("null")
	private CommentsDelta getCommentsDeltaChecked() {
		Field<List<Comment>> commentsField = getEntity().getSchema().getFieldChecked(ArtifactFields.COMMENTS);
		return getCommentsDeltaChecked(commentsField);
	}

	/**
	 * Get the comments involved in this diff, using the given comments field.
	 * 
	 * @param commentsField
	 *            a field representing comments.
	 * @return a delta representing the added or updated comments in this delta, never null.
	 */
	public CommentsDelta getCommentsDelta(Field<List<Comment>> commentsField) {
		return getDelta(commentsField, this::getCommentsDeltaChecked, CommentsDelta.EMPTY);
	}

	private CommentsDelta getCommentsDeltaChecked(Field<List<Comment>> commentsField) {
		List<Comment> comments = getEntity().getAttributeChecked(commentsField);
		List<Comment> original = getOriginalValue(commentsField);
		// With no original value, the current comments serve as both sides. The other list deltas
		// pass a null original straight through instead.
		if (original == null) {
			return new CommentsDelta(comments, comments);
		}
		return new CommentsDelta(comments, original);
	}

	/**
	 * Returns the revision of the original artifact, which is only known when the original artifact has been created
	 * in a repository.
	 * 
	 * @return the original revision.
	 * @throws NullPointerException
	 *             if the original artifact has not been created.
	 */
	public Revision getOriginalRevision() {
		// Throws NullPointerException with this message when the original artifact was not
		// created.
		return Preconditions.checkNotNull(originalRevision,
				"Cannot get an original revision for a not-created artifact.");
	}

	/**
	 * Get the delta for the artifact links in this delta.
	 * 
	 * @param artifactLinksField
	 *            a field representing artifact links.
	 * @return a delta representing the added or removed artifacts in this delta, never null.
	 */
	public ArtifactLinksDelta getArtifactLinksDelta(Field<List<ArtifactLink>> artifactLinksField) {
		return getDelta(artifactLinksField, this::getArtifactLinksDeltaChecked, ArtifactLinksDelta.EMPTY);
	}

	@SuppressWarnings("null")
	private ArtifactLinksDelta getArtifactLinksDeltaChecked(Field<List<ArtifactLink>> artifactLinksField) {
		List<ArtifactLink> newValue = getEntity()
				.getAttributeChecked(Preconditions.checkNotNull(artifactLinksField));
		List<ArtifactLink> originalValue = getOriginalValue(artifactLinksField);
		return new ArtifactLinksDelta(newValue, originalValue);
	}

	/**
	 * Get the delta for the container links in this delta.
	 * 
	 * @param containerLinksField
	 *            a field representing container links.
	 * @return a delta representing the added or removed containers in this delta, never null.
	 */
	public ContainerLinksDelta getContainerLinksDelta(Field<List<ContainerLink>> containerLinksField) {
		return getDelta(containerLinksField, this::getContainerLinksDeltaChecked, ContainerLinksDelta.EMPTY);
	}

	@SuppressWarnings("null")
	private ContainerLinksDelta getContainerLinksDeltaChecked(Field<List<ContainerLink>> containerLinksField) {
		List<ContainerLink> newValue = getEntity()
				.getAttributeChecked(Preconditions.checkNotNull(containerLinksField));
		List<ContainerLink> originalValue = getOriginalValue(containerLinksField);
		return new ContainerLinksDelta(newValue, originalValue);
	}

	/**
	 * Get the delta for the web links in this delta.
	 * 
	 * @param webLinksField
	 *            a field representing web links.
	 * @return a delta representing the added or removed web links in this delta, never null.
	 */
	public WebLinksDelta getWebLinksDelta(Field<List<WebLink>> webLinksField) {
		return getDelta(webLinksField, this::getWebLinksDeltaChecked, WebLinksDelta.EMPTY);
	}

	@SuppressWarnings("null")
	private WebLinksDelta getWebLinksDeltaChecked(Field<List<WebLink>> webLinksField) {
		List<WebLink> newValue = getEntity()
				.getAttributeChecked(Preconditions.checkNotNull(webLinksField));
		List<WebLink> originalValue = getOriginalValue(webLinksField);
		return new WebLinksDelta(newValue, originalValue);
	}

	/**
	 * Get the delta for the worklogs in this delta.
	 */
	public WorklogsDelta getWorklogsDelta() {
		return getDelta(ArtifactFields.WORKLOGS, this::getWorklogsDeltaChecked, WorklogsDelta.EMPTY);
	}

	@SuppressWarnings("null")
	private WorklogsDelta getWorklogsDeltaChecked() {
		// The template was already confirmed by hasField in getDelta. The state check reports a
		// missing field by its standard name instead of failing on a null.
		Field<List<Worklog>> worklogsField = getEntity().getSchema().getField(ArtifactFields.WORKLOGS);
		Preconditions.checkState(worklogsField != null, "Artifact must contain a '%s' field to get the worklogs delta",
				StandardFields.WORKLOGS);
		List<Worklog> newValue = getEntity()
				.getAttributeChecked(Preconditions.checkNotNull(worklogsField));
		List<Worklog> originalValue = getOriginalValue(Preconditions.checkNotNull(worklogsField));
		return new WorklogsDelta(newValue, originalValue);
	}

	/**
	 * Get the delta for the person handles field in this delta.
	 * 
	 * @param personHandlesField
	 *            a field representing person handles.
	 * @return a delta representing the added or removed person handles in this delta, never null.
	 */
	public PersonHandlesDelta getPersonHandlesDelta(Field<List<PersonHandle>> personHandlesField) {
		return getDelta(personHandlesField, this::getPersonHandlesDeltaChecked, PersonHandlesDelta.EMPTY);
	}

	@SuppressWarnings("null")
	private PersonHandlesDelta getPersonHandlesDeltaChecked(Field<List<PersonHandle>> personHandlesField) {
		List<PersonHandle> newValue = getEntity()
				.getAttributeChecked(Preconditions.checkNotNull(personHandlesField));
		List<PersonHandle> originalValue = getOriginalValue(personHandlesField);
		return new PersonHandlesDelta(newValue, originalValue);
	}

	/**
	 * Get the test step delta, using the standard test steps field.
	 * 
	 * @return the test step additions, updates, and removals in this delta.
	 */
	public TestStepsDelta getTestStepsDelta() {
		// Here the field is resolved before getDelta's hasField check runs, unlike the
		// template-based comments and worklogs overloads.
		@SuppressWarnings("unchecked")
		Field<List<TestStep>> testStepField = (Field<List<TestStep>>) getEntity().getSchema()
				.getFieldChecked(TestManagementStandardFields.TEST_STEPS);
		return getTestStepsDelta(testStepField);
	}

	public TestStepsDelta getTestStepsDelta(Field<List<TestStep>> testStepsField) {
		return getDelta(testStepsField, this::getTestStepsDeltaChecked, TestStepsDelta.EMPTY);
	}

	@SuppressWarnings({ "null", "unchecked" })
	private TestStepsDelta getTestStepsDeltaChecked(Field<List<TestStep>> testStepsField) {
		List<TestStep> newValue = getEntity()
				.getAttributeChecked(Preconditions.checkNotNull(testStepsField));
		List<TestStep> originalValue = getOriginalValue(testStepsField);
		return new TestStepsDelta(newValue, originalValue);

	}

	private <T> void checkField(Field<List<T>> artifactLinksField) {
		Preconditions.checkNotNull(artifactLinksField, "Must provide a field");
	}

	private <T> boolean hasField(Field<List<T>> field) {
		return getEntity().getSchema().hasField(field);
	}

	private <T> boolean hasField(FieldTemplate<T> template) {
		return getEntity().getSchema().hasField(template);
	}

	/**
	 * A null field is rejected. A field absent from the entity's schema yields the shared empty
	 * delta rather than an error.
	 */
	private <D, T> D getDelta(Field<List<T>> field, Function<Field<List<T>>, D> deltaFunction, D emptyDelta) {
		checkField(field);
		if (hasField(field)) {
			return deltaFunction.apply(field);
		}
		return emptyDelta;
	}

	/**
	 * The deltaFunction supplier resolves the field itself, and only runs when the schema has the
	 * template.
	 */
	private <D, T> D getDelta(FieldTemplate<T> template, Supplier<D> deltaFunction, D emptyDelta) {
		if (hasField(template)) {
			return deltaFunction.get();
		} else {
			return emptyDelta;
		}
	}
}
