/*
 * Fills a Repository from a RepositorySchema, or checks that an already filled one agrees with it.
 * The constructor runs three set-or-verify steps in turn, for URL, scope and comment content type.
 * Each step copies the schema value into an unset field, and otherwise throws
 * IllegalArgumentException through Preconditions if the stored value differs. After construction,
 * setTaskSource can add a task source, and getRepository returns the same instance that was passed
 * in or created.
 */
package com.selvovo.internal.sync.core.model.persistence.sync;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.TaskSchemaField;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.sync.core.persistence.Field;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.Scope;
import com.selvovo.sync.core.persistence.Source;
import com.selvovo.sync.core.persistence.SourceMode;
import com.selvovo.sync.core.util.StringUtil;

public class RepositoryBuilder {

	private final Repository repository;

	public RepositoryBuilder(RepositorySchema repositorySchema) {
		this(new Repository(), repositorySchema);
	}

	public RepositoryBuilder(Repository repository, RepositorySchema repositorySchema) {
		this.repository = Preconditions.checkNotNull(repository);
		Preconditions.checkNotNull(repositorySchema);
		setOrVerifyRepositoryUrl(repositorySchema);
		setOrVerifyScope(repositorySchema);
		setOrVerifyCommentSupport(repositorySchema);
	}

	private void setOrVerifyRepositoryUrl(RepositorySchema repositorySchema) {
		if (repository.getUrl() == null) {
			repository.setUrl(repositorySchema.getRepositoryUrl());
		} else {
			// URLs are compared with StringUtil.areURLsEqual rather than String.equals.
			Preconditions.checkArgument(StringUtil.areURLsEqual(repository.getUrl(), repositorySchema.getRepositoryUrl()));
		}
	}

	private void setOrVerifyCommentSupport(RepositorySchema repositorySchema) {
		Optional<CommentSupport> schemaCommentSupport = repositorySchema.getCommentSupport();
		if (schemaCommentSupport.isPresent() && schemaCommentSupport.get().commentsSupported()) {
			if (Strings.isNullOrEmpty(repository.getCommentContentType())) {
				repository.setCommentContentType(schemaCommentSupport.get().getCommentContentType().getName());
			} else {
				Preconditions.checkArgument(repository.getCommentContentType().equals(
						schemaCommentSupport.get().getCommentContentType().getName()));
			}
		} else {
			// A schema without comment support requires the repository to have no content type,
			// and an empty string is then stored in place of null.
			Preconditions.checkArgument(Strings.isNullOrEmpty(repository.getCommentContentType()));
			repository.setCommentContentType("");
		}
	}

	private void setOrVerifyScope(RepositorySchema repositorySchema) {
		// An empty scope is filled from the schema; a non-empty one is rebuilt as a
		// TaskSchemaScope from its id/value pairs and must equal the schema's scope.
		if (repository.getOrCreateScope().isEmpty()) {
			Scope scope = repository.getScope();
			for (TaskSchemaField f : repositorySchema.getScope()) {
				scope.addField(f.getId().getId(),f.getValue().getInternalValue());
			}
		} else {
			Scope scope = repository.getScope();
			TaskSchemaScope.Builder scopeBuilder = new TaskSchemaScope.Builder();
			if (scope != null) {
				for (Field f : scope.getField()) {
					scopeBuilder.addField(f.getId(), f.getValue());
				}
			}
			Preconditions.checkArgument(repositorySchema.getScope().equals(scopeBuilder.build()));
		}

	}

	public RepositoryBuilder setTaskSource(String sourceTaskUrl) {
		// The source mode is set to TASK whatever it was before, and the builder is returned for
		// chaining.
		Source source = repository.getOrCreateSource();
		source.setMode(SourceMode.TASK);
		source.setTaskUrl(sourceTaskUrl);
		return this;
	}

	public Repository getRepository() {
		return repository;
	}
}
