/*
 * A mutable holder for the collaborators that converters need, passed unchanged through every
 * conversion call. Each setter returns this so calls can be chained, and each getter throws a
 * NullPointerException through checkNotNull when its value was never set. Callers therefore set
 * what their converters use: persons need the service; ValueWithLabel fields need the options
 * provider; links need the handle builder, options provider and repository.
 */
package com.selvovo.connector.ibm.clearquest.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestConverterParameter {
	@Nullable
	private ArtifactService service = null;
	@Nullable
	private ArtifactOptionsProvider optionsProvider = null;
	@Nullable
	private ArtifactHandleBuilder handleBuilder = null;
	@Nullable
	private ArtifactRepository repository;

	public ArtifactService getService() {
		return Preconditions.checkNotNull(service);
	}

	public ClearQuestConverterParameter setService(ArtifactService service) {
		this.service = service;
		return this;
	}

	/**
	 * The spelling of this accessor and of its setter is what every converter calls, so renaming
	 * it means changing all callers.
	 */
	public ArtifactOptionsProvider getOptionsProivder() {
		return Preconditions.checkNotNull(optionsProvider);
	}

	public ClearQuestConverterParameter setOptionsProivder(ArtifactOptionsProvider optionsProivder) {
		this.optionsProvider = optionsProivder;
		return this;
	}

	public ArtifactHandleBuilder getHandleBuilder() {
		return Preconditions.checkNotNull(handleBuilder);
	}

	public ClearQuestConverterParameter setHandleBuilder(ArtifactHandleBuilder handleBuilder) {
		this.handleBuilder = handleBuilder;
		return this;
	}

	/**
	 * Used by both the create request path and link conversion to build ClearQuest URLs.
	 */
	public ArtifactRepository getRepository() {
		return Preconditions.checkNotNull(repository);
	}

	public ClearQuestConverterParameter setRepository(ArtifactRepository repository) {
		this.repository = repository;
		return this;
	}

}
