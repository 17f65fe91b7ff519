package com.selvovo.artifacts.spi.artifact;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.selvovo.internal.artifacts.cache.CachePreconditions.checkNotCacheable;
import static com.selvovo.internal.artifacts.operation.EntityPreconditions.validateSearchDefinition;
import static com.selvovo.internal.artifacts.operation.EntityPreconditions.validateSearchDefinitionOptions;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.artifacts.types.testmanagement.TestParameterBuilder;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;
import com.selvovo.internal.artifacts.EntityBuilderFactory;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An operation that searches for artifacts by returning full artifacts. This is the counterpart of the
 * {@link SearchArtifactOperation}, but instead of returning partial artifacts, it returns full artifacts.
 * 
 * @see SearchArtifactOperation
 * 
 */
public abstract class SearchFullArtifactOperation extends Operation<Operation.NoValue> {

	/**
	 * Results are full Artifact instances, but they go through the same delegate as partial
	 * results. Declining a result or cancelling behaves as in SearchArtifactOperation.
	 */
	@NoExtend
	public interface FullArtifactSearchResultVisitor {
		void accept(Artifact artifact);
	}

	@Inject
	private SearchDefinition searchDefinition;

	@Inject
	private PartialArtifactVisitor visitor;

	@Inject
	private DefaultArtifactService artifactService;

	@Nullable
	private EntityBuilderFactory builderFactory;

	protected SearchFullArtifactOperation() {
		// Preconditions should occur at runtime
		checkNotCacheable(this.getClass());
	}

	@Override
	@Blocking
	public final NoValue call() {
		// Validation runs before initializeState, so an invalid definition fails before the
		// builder factory exists.
		validateSearchDefinition(searchDefinition);
		validateSearchDefinitionOptions(artifactService, searchDefinition);

		// Must precede performSearch. Every builder factory method goes through builderFactory(),
		// which throws NullPointerException until this is set.
		initializeState();

		// Reuses SearchArtifactOperation's abort exception. A visitor returning false ends the
		// search normally with NoValue.
		try {
			performSearch(searchDefinition, new DefaultFullSearchResultVisitor(visitor));
		} catch (SearchArtifactOperation.SearchAbortedException e) {
			// abort silently
		}
		return NoValue.INSTANCE;
	}

	/**
	 * This method allows us to lazily bind values to the operation.
	 */
	void initializeState() {
		// A new factory is created per call, bound to the injected artifact service.
		builderFactory = new EntityBuilderFactory(artifactService);
	}

	/**
	 * Client implementations should implement this method, performing a search by evaluating a {@link SearchDefinition}
	 * and pass results to the provided {@link FullArtifactSearchResultVisitor}.
	 * 
	 * @param searchDefinition
	 * @param visitor
	 */
	@Blocking
	protected abstract void performSearch(SearchDefinition searchDefinition, FullArtifactSearchResultVisitor visitor);

	static class DefaultFullSearchResultVisitor extends SearchArtifactOperation.AbstractSearchResultVisitor implements
			FullArtifactSearchResultVisitor {

		DefaultFullSearchResultVisitor(PartialArtifactVisitor delegate) {
			super(delegate);
		}

		@Override
		public void accept(Artifact artifact) {
			// This relies on Artifact being accepted where acceptSearchResult expects a
			// PartialArtifact.
			acceptSearchResult(artifact);
		}
	}

	/**
	 * Factory for {@link ArtifactWorkingCopy} entities.
	 * 
	 * @param scope
	 * @param artifactHandle
	 * @return
	 */
	protected ArtifactWorkingCopy newArtifactWorkingCopy(ArtifactSchemaScope scope, ArtifactHandle artifactHandle) {
		// The factory takes the handle first and the scope second, the reverse of this method's
		// parameters.
		return builderFactory().newArtifactWorkingCopy(artifactHandle, scope);
	}

	/**
	 * Factory for {@link ArtifactWorkingCopy} entities.
	 * 
	 * @param fields
	 * @param artifactHandle
	 * @return
	 */
	protected ArtifactWorkingCopy newArtifactWorkingCopy(List<Field<?>> fields, ArtifactHandle artifactHandle) {
		return builderFactory().newArtifactWorkingCopy(artifactHandle, fields);
	}

	/**
	 * Factory for {@link CommentBuilder} entities.
	 * 
	 * @param artifactWorkingCopy
	 * @return
	 */
	protected CommentBuilder newCommentBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		return builderFactory().newCommentBuilder(artifactWorkingCopy);
	}

	/**
	 * Factory for {@link CommentBuilder} entities.
	 * 
	 * @param artifactWorkingCopy
	 * @param field
	 * @return
	 */
	protected CommentBuilder newCommentBuilder(ArtifactWorkingCopy artifactWorkingCopy, Field<List<Comment>> field) {
		return builderFactory().newCommentBuilder(artifactWorkingCopy, field);
	}

	/**
	 * Factory for {@link ArtifactSchemaScope} entities.
	 * 
	 * @return
	 */
	protected ArtifactSchemaScope newArtifactSchemaScope() {
		return builderFactory().newArtifactSchemaScope();
	}

	/**
	 * Factory for {@link ArtifactHandleBuilder} entities.
	 * 
	 * @return
	 */
	protected ArtifactHandleBuilder newHandleBuilder() {
		return builderFactory().newHandleBuilder();
	}

	/**
	 * Factory for {@link AttachmentBuilder} entities.
	 * 
	 * @param artifactWorkingCopy
	 * @return
	 */
	protected AttachmentBuilder newAttachmentBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		return builderFactory().newAttachmentBuilder(artifactWorkingCopy);
	}

	/**
	 * Factory for {@link WebLinkBuilder} entities.
	 * 
	 * @param artifactWorkingCopy
	 * @param field
	 * @return
	 */
	protected WebLinkBuilder newWebLinkBuilder(ArtifactWorkingCopy artifactWorkingCopy, Field<List<WebLink>> field) {
		return builderFactory().newWebLinkBuilder(artifactWorkingCopy, field);
	}

	/**
	 * Factory for {@link ArtifactLinkBuilder} entities.
	 * 
	 * @param artifactWorkingCopy
	 * @param field
	 * @return
	 */
	protected ArtifactLinkBuilder newArtifactLinkBuilder(ArtifactWorkingCopy artifactWorkingCopy, Field<?> field) {
		return builderFactory().newArtifactLinkBuilder(artifactWorkingCopy, field);
	}

	/**
	 * Factory for {@link WorklogBuilder} entities.
	 * 
	 * @param artifactWorkingCopy
	 * @return
	 */
	protected WorklogBuilder newWorklogBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		return builderFactory().newWorklogBuilder(artifactWorkingCopy);
	}

	/**
	 * Factory for {@link TestStepBuilder} entities.
	 * 
	 * @param artifactWorkingCopy
	 * @return
	 */
	protected TestStepBuilder newTestStepBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		return builderFactory().newTestStepBuilder(artifactWorkingCopy);
	}

	/**
	 * Factory for {@link TestParameterBuilder} entities.
	 * 
	 * @param artifactWorkingCopy
	 * @return
	 */
	protected TestParameterBuilder newTestParameterBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		return builderFactory().newTestParameterBuilder(artifactWorkingCopy);
	}

	/**
	 * Factory for {@link PersonHandleBuilder} entities.
	 * 
	 * @return
	 */
	protected PersonHandleBuilder newPersonHandleBuilder() {
		return builderFactory().newPersonHandleBuilder();
	}

	@Override
	public final String getDescription() {
		return SearchFullArtifactOperation.class.getSimpleName();
	}

	/**
	 * Guard for the factory methods above. Any of them called before call() throws
	 * NullPointerException.
	 */
	EntityBuilderFactory builderFactory() {
		return checkNotNull(builderFactory);
	}
}
