/*
 * Base for per-kind handlers that retrieve or delete test items over REST. Subclasses share the
 * REST client, artifact service and conversions passed to the constructor. They build URLs with
 * the instance getBaseUrl from an explicit collection and project, and can fill an entity from a
 * fetched payload with convertTestItemToEntity. The static getBaseUrl serves callers that hold
 * only an entity and a repository.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.convert.TfsTestItemToEntityConverter;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

public abstract class TfsTestItemRestHandler {
	protected final RestClient restClient;
	protected final ArtifactService service;
	protected Conversions conversions;

	protected TfsTestItemRestHandler(RestClient restClient, ArtifactService service, Conversions conversions) {
		this.restClient = restClient;
		this.service = service;
		this.conversions = conversions;
	}

	/**
	 * Implementations return the given entity; the plan handler returns the converter's result,
	 * and others may return it unchanged.
	 */
	public abstract <T extends MutableEntity> T retrieve(ArtifactHandle handle, ValueWithLabel project,
			T mutableEntity);

	public abstract void delete(ArtifactHandle handle, ValueWithLabel project);

	/**
	 * Reads collection and project from the entity itself, under ArtifactFields.PROJECT, and expects
	 * both to be ValueWithLabel; an attribute of another type throws ClassCastException.
	 */
	public static String getBaseUrl(Entity entity, ArtifactRepository repository) {
		return TfsRestUrlUtils.getTestManagementBaseUrl(//
				repository,//
				entity.getAttributeChecked(TfsFieldTemplates.COLLECTION), //
				entity.getAttributeChecked(ArtifactFields.PROJECT));
	}

	/**
	 * Unlike the static variant, the project comes from the caller and the repository from the
	 * service.
	 */
	protected String getBaseUrl(ValueWithLabel collection, ValueWithLabel project) {
		return TfsRestUrlUtils.getTestManagementBaseUrl(service.getRepository(), collection, project);
	}

	/**
	 * Binds a value conversion to the target entity, so payload values are converted for its
	 * schema.
	 */
	protected <T extends MutableEntity> T convertTestItemToEntity(TfsTestItem testItem, T mutableEntity) {
		ToEntityValueConversion convert = conversions.forEntity(mutableEntity);
		return new TfsTestItemToEntityConverter<T>(convert, testItem, mutableEntity).convertEntity();
	}

}
