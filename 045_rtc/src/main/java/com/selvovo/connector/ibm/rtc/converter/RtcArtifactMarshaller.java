/*
 * Configures the generic OSLC marshaller with RTC converters so that artifact fields are written
 * in the form RTC expects. The constructor first registers bindings by value type for persons,
 * artifact links, web links, dates, longs and durations. After those it adds bindings per field
 * for string-list and tag fields, chosen from the field's properties. The repository state
 * provider is read during construction, both for the users base path and for the server version,
 * so that state must be available before a marshaller is built.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcArtifactMarshaller;
import com.selvovo.connector.ibm.rtc.RtcVersion;
import com.selvovo.connector.ibm.rtc.crud.RtcRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;

import java.util.Collection;
import java.util.Date;

public class RtcArtifactMarshaller extends OslcArtifactMarshaller {
	/**
	 * Must be assigned before addBindingsForRtc runs, because isEarlierVersionThan603 reads it
	 * while the fields are bound.
	 */
	private final RepositoryStateProvider repositoryStateProvider;

	public RtcArtifactMarshaller(Collection<Field<?>> fieldsToConvert, String oslcResourceTypeUri,
			RepositoryStateProvider repositoryStateProvider, RestClient restClient, ArtifactService artifactService) {
		super(fieldsToConvert, oslcResourceTypeUri);
		this.repositoryStateProvider = repositoryStateProvider;
		addBindingsForRtc(repositoryStateProvider, restClient, artifactService, fieldsToConvert);
	}

	private void addBindingsForRtc(RepositoryStateProvider repositoryStateProvider,
			RestClient restClient, ArtifactService artifactService, Collection<Field<?>> fieldsToConvert) {
		// The single and list person converters are separate instances, and each call to
		// getBaseUserPath reads the repository state again.
		bindFieldType(PersonHandle.class, new RtcPersonConverter(
				getBaseUserPath(repositoryStateProvider), restClient, artifactService));
		bindListFieldType(PersonHandle.class, new RtcPersonConverter(
				getBaseUserPath(repositoryStateProvider), restClient, artifactService));
		bindFieldType(ArtifactLink.class, new RtcArtifactLinkConverter(artifactService.getRepository()));
		bindFieldType(WebLink.class, new RtcWebLinkConverter(artifactService.getRepository()));
		bindFieldType(Date.class, new RtcDateTimeConverter());
		bindFieldType(Long.class, new RtcLongConverter());
		bindFieldType(Duration.class, new RtcDurationConverter());
		bindFields(fieldsToConvert);
	}

	/**
	 * A null provider fails fast here with NullPointerException, before any converter is built.
	 */
	private String getBaseUserPath(RepositoryStateProvider repositoryStateProvider) {
		final RepositoryStateProvider checkedRepositoryStateProvider = Preconditions.checkNotNull(repositoryStateProvider);
		final RepositoryState repositoryState = checkedRepositoryStateProvider.get();
		return repositoryState.get(JazzRetrieveRepositoryStateOperation.USERS_BASE_PATH);
	}

	private void bindFields(Collection<Field<?>> fieldsToConvert) {
		for (Field<?> field : fieldsToConvert) {
			// String-list fields are found by the RTC type id stored on the field. The converter
			// chosen depends on the server version, which is looked up once for each such field.
			if ("stringList".equals(field.getProperty(RtcFieldProperties.TYPE_ID))) {
				if (isEarlierVersionThan603()) {
					bindField(field, new RtcSingleEntryStringListConverter());
				} else {
					bindField(field, new RtcMultiEntryStringListConverter());
				}
			} else if (Boolean.TRUE.equals(field.getProperty(RtcFieldProperties.IS_TAG))) {
				bindField(field, new RtcTagsConverter());
			}
		}
	}

	private boolean isEarlierVersionThan603() {
		RepositoryState state = repositoryStateProvider.get();		
		RtcVersion rtcVersion = state.get(RtcRetrieveRepositoryStateOperation.SERVER_VERSION);
		// A server reporting 6.0.2 gives a negative comparison and gets the single-entry
		// converter. A server reporting 6.0.3 or later gets the multi-entry one.
		return rtcVersion.compareTo(new RtcVersion("6.0.3")) < 0;
	}
}
