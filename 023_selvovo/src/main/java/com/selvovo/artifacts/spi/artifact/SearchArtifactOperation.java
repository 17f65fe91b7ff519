package com.selvovo.artifacts.spi.artifact;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.selvovo.artifacts.schema.StandardFields.FORMATTED_ID;
import static com.selvovo.artifacts.schema.StandardFields.REVISION;
import static com.selvovo.artifacts.schema.StandardFields.SUMMARY;
import static com.selvovo.internal.artifacts.cache.CachePreconditions.checkNotCacheable;
import static com.selvovo.internal.artifacts.operation.EntityPreconditions.validateSearchDefinition;
import static com.selvovo.internal.artifacts.operation.EntityPreconditions.validateSearchDefinitionOptions;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.exceptions.ExecutionConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.internal.artifacts.cancellation.ConnectorCancellation;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An operation that searches for artifacts by returning partial values for the requested fields as defined by the
 * provided {@link SearchDefinition}.
 * 
 * 
 * @see PartialArtifact
 */
public abstract class SearchArtifactOperation extends Operation<Operation.NoValue> {
	/**
	 * Passed to performSearch. Each accept builds the partial artifact and hands it to the
	 * injected visitor. It can throw to end the search.
	 */
	@NoExtend
	public interface SearchResultVisitor {

		void accept(PartialArtifactBuilder partialArtifactBuilder);

	}

	@Inject
	private SearchDefinition searchDefinition;

	@Inject
	private PartialArtifactVisitor visitor;

	@Inject
	private ArtifactRepository repository;
	@Inject
	private ArtifactConnector connector;
	@Inject
	private DefaultArtifactService artifactService;

	@Nullable
	private ArtifactRepositoryHandle repositoryHandle;

	@Nullable
	private Schema artifactHandleSchema;

	protected SearchArtifactOperation() {
		// Preconditions should occur at runtime
		checkNotCacheable(this.getClass());
	}

	@Override
	@Blocking
	public final NoValue call() {
		// Validation runs before initializeState, so an invalid definition fails before the
		// repository handle or the schema is read.
		validateSearchDefinition(searchDefinition);
		validateSearchDefinitionOptions(artifactService, searchDefinition);

		// Must run before performSearch. Both partialArtifactBuilder methods call checkNotNull on
		// the handle and schema set here, so calling them earlier throws NullPointerException.
		initializeState();

		// A visitor returning false surfaces as SearchAbortedException. It is swallowed here, so a
		// declined search still ends normally with NoValue. An implementation that catches
		// RuntimeException around accept would also catch this abort.
		try {
			performSearch(searchDefinition, new DefaultSearchResultVisitor(visitor));
		} catch (SearchAbortedException e) {
			// abort silently
		}
		return NoValue.INSTANCE;
	}

	/**
	 * This method allows us to lazily bind values to the operation.
	 */
	void initializeState() {
		// These are read at call time, not when the operation is injected.
		repositoryHandle = repository.toHandle();
		artifactHandleSchema = connector.getArtifactHandleSchema();
	}

	/**
	 * Unchecked exception signalling that the search should be aborted because the visitor declined further results.
	 */
	static class SearchAbortedException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Shared by the partial and full search visitors, so abort and cancellation behave the same
	 * for both.
	 */
	static class AbstractSearchResultVisitor {

		private final PartialArtifactVisitor delegate;

		AbstractSearchResultVisitor(PartialArtifactVisitor delegate) {
			this.delegate = delegate;
		}

		/**
		 * This accepts each search result, and aborts the search if the delegate indicates that it should not continue.
		 * 
		 * @param artifact
		 */
		public void acceptSearchResult(PartialArtifact artifact) {
			// A RuntimeException from the delegate is wrapped in ExecutionConnectorException
			// before shouldProceed is read. A throwing delegate therefore never produces
			// SearchAbortedException.
			final boolean shouldProceed;
			try {
				shouldProceed = delegate.accept(artifact);
			} catch (RuntimeException e) {
				throw new ExecutionConnectorException(e);
			}
			if (!shouldProceed) {
				throw new SearchAbortedException();
			}
			// Cancellation is only checked after a result has been accepted. A search that yields
			// no results is never interrupted here.
			ConnectorCancellation.getInstance().ensureInterruptable();
		}

	}

	static class DefaultSearchResultVisitor extends AbstractSearchResultVisitor implements SearchResultVisitor {

		DefaultSearchResultVisitor(PartialArtifactVisitor delegate) {
			super(delegate);
		}

		@Override
		public void accept(PartialArtifactBuilder partialArtifactBuilder) {
			acceptSearchResult(partialArtifactBuilder.create());
		}
	}

	/**
	 * Field order is all handle schema fields, then revision, then summary, then formatted ID. A
	 * failed check throws NullPointerException or IllegalStateException before any schema is
	 * built.
	 */
	static Schema createPartialArtifactSchema(Schema artifactHandleSchema, Field<Revision> revisionField,
			Field<?> summaryField, Field<?> formattedIdField) {
		List<Field<?>> fields = new ArrayList<>();
		fields.addAll(checkNotNull(artifactHandleSchema).getFields());
		fields.add(checkRevisionField(revisionField));
		fields.add(checkSummaryField(summaryField));
		fields.add(checkFormattedIdField(formattedIdField));

		return new DefaultSchema(fields);
	}

	/**
	 * The formatted ID field comes from the handle schema. It is validated but not appended,
	 * because it is already among the handle fields copied above.
	 */
	static Schema createPartialArtifactSchema(Schema artifactHandleSchema, Field<Revision> revisionField,
			Field<?> summaryField) {
		List<Field<?>> fields = new ArrayList<>();
		fields.addAll(checkNotNull(artifactHandleSchema).getFields());
		fields.add(checkRevisionField(revisionField));
		fields.add(checkSummaryField(summaryField));
		checkFormattedIdField(artifactHandleSchema.getFieldChecked(ArtifactFields.FORMATTED_ID));

		return new DefaultSchema(fields);
	}

	/**
	 * Checks that the formatted Id field is valid, and returns the field
	 * 
	 * @param formattedIdField
	 * @return
	 */
	private static Field<?> checkFormattedIdField(Field<?> formattedIdField) {
		checkNotNull(formattedIdField, "Must provide a Formatted ID field");
		checkMapsToStandardField(FORMATTED_ID, formattedIdField);
		// Formatted ID and revision must be required fields. Summary has no such rule.
		checkState(formattedIdField.isRequired(), "Formatted ID must be required");
		return formattedIdField;
	}

	/**
	 * Checks that the summary field is valid, and returns the field
	 * 
	 * @param summaryField
	 * @return
	 */
	private static Field<?> checkSummaryField(Field<?> summaryField) {
		checkNotNull(summaryField, "Must provide a summary field");
		checkMapsToStandardField(SUMMARY, summaryField);
		return summaryField;
	}

	/**
	 * Checks that the revision field is valid and returns it.
	 * 
	 * @param revisionField
	 * @return
	 */
	private static Field<Revision> checkRevisionField(Field<Revision> revisionField) {
		checkNotNull(revisionField, "Must provide a revision field");
		checkMapsToStandardField(REVISION, revisionField);
		checkState(revisionField.isRequired(), "%s must be required", revisionField.logIdentity());
		return revisionField;
	}

	/**
	 * Checks that the provided field has a {@link FieldTemplate} that maps to the given {@link StandardField}.
	 * 
	 * 
	 */
	private static void checkMapsToStandardField(StandardField expected, Field<?> field) {
		FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
		// A missing template fails with the same message as a template mapped to a different
		// standard field.
		checkState(fieldTemplate != null && expected.equals(fieldTemplate.getStandardField()),
				"%s field must have a field template mapping to %s", field.logIdentity(), expected);
	}

	/**
	 * Client implementations should implement this method, performing a search by evaluating a {@link SearchDefinition}
	 * and pass results to the provided {@link SearchResultVisitor}.
	 * 
	 * @param searchDefinition
	 * @param resultVisitor
	 */
	@Blocking
	protected abstract void performSearch(SearchDefinition searchDefinition, SearchResultVisitor resultVisitor);

	/**
	 * Returns a {@link PartialArtifact} builder whose schema consists of the artifact handle fields plus the given
	 * fields.
	 * 
	 * @param revisionField
	 *            the Revision field
	 * @param summaryField
	 *            the Summary field
	 * @param formattedIdField
	 *            the Formatted ID field
	 * 
	 * @return PartialArtifactBuilder
	 */
	protected final PartialArtifactBuilder partialArtifactBuilder(Field<Revision> revisionField, Field<?> summaryField,
			Field<?> formattedIdField) {
		// The handle schema is passed both on its own and as the base of the combined schema. A
		// new schema is built and validated on every call, not cached.
		return new PartialArtifactBuilder(checkNotNull(this.repositoryHandle),
				checkNotNull(artifactHandleSchema),
				createPartialArtifactSchema(checkNotNull(artifactHandleSchema), revisionField, summaryField,
						formattedIdField));
	}

	/**
	 * Returns a {@link PartialArtifact} builder whose schema consists of the artifact handle fields plus the given
	 * fields. The Formatted ID field is taken from the artifact handle schema.
	 * 
	 * @param revisionField
	 *            the Revision field
	 * @param summaryField
	 *            the Summary field
	 * 
	 * @return PartialArtifactBuilder
	 */
	protected final PartialArtifactBuilder partialArtifactBuilder(Field<Revision> revisionField, Field<?> summaryField) {
		return new PartialArtifactBuilder(checkNotNull(this.repositoryHandle),
				checkNotNull(artifactHandleSchema),
				createPartialArtifactSchema(checkNotNull(artifactHandleSchema), revisionField, summaryField));
	}

	@Override
	public final String getDescription() {
		// Uses the base class name, so every subclass reports the same description.
		return SearchArtifactOperation.class.getSimpleName();
	}
}
