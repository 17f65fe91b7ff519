/*
 * Fills a working copy with test item data over REST, picking the handler from the test item type
 * detected on the working copy. The strict entry point takes the project from the handle and fails
 * if no type is found. The lenient entry point does nothing for non-test items and takes both the
 * handle and the project from the working copy.
 */
package com.selvovo.connector.microsoft.tfs.crud.retrieve.artifact;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestItemRestHandler;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;

import java.text.MessageFormat;
import java.util.Optional;

public class TfsTestItemRetriever {

	private final RestClient client;
	private final ArtifactService service;
	private final Conversions conversions;

	public TfsTestItemRetriever(RestClient client, ArtifactService service, Conversions conversions) {
		this.client = client;
		this.service = service;
		this.conversions = conversions;
	}

	/**
	 * The type comes from the working copy, not the handle, so the working copy must already hold
	 * the attributes that TfsTestItemType.from reads. The project, though, is read from the
	 * handle's schema.
	 */
	public void getPureTestItemAndPopulateWorkingCopy(ArtifactHandle handle, ArtifactWorkingCopy workingCopy) {
		Optional<TfsTestItemType> testItemType = TfsTestItemType.from(workingCopy);
		if (!testItemType.isPresent()) {
			throw new ArtifactNotFoundException(MessageFormat.format("Could not identify test item type for {0}",
					handle));
		} else {
			getTestItemAndPopulateWorkingCopy(testItemType.get(), handle,
					handle.getAttributeChecked(TfsArtifactHandleSchema.PROJECT), workingCopy);
		}
	}

	/**
	 * For a working copy that matches no test item type this is a no-op, so it can be called on
	 * any artifact.
	 */
	public void getTestItemAndPopulateWorkingCopyIfApplicable(ArtifactWorkingCopy workingCopy) {
		Optional<TfsTestItemType> testItemType = TfsTestItemType.from(workingCopy);
		if (testItemType.isPresent()) {
			getTestItemAndPopulateWorkingCopy(testItemType.get(), workingCopy.toHandle(),
					workingCopy.getAttributeChecked(ArtifactFields.PROJECT), workingCopy);
		}
	}

	/**
	 * Both entry points end here. The handler writes into the given working copy, and its return
	 * value is discarded.
	 */
	private void getTestItemAndPopulateWorkingCopy(TfsTestItemType testItemType, ArtifactHandle handle,
			ValueWithLabel project, ArtifactWorkingCopy workingCopy) {
		TfsTestItemRestHandler restHandler = testItemType.getRestHandler(client, service, conversions);
		restHandler.retrieve(handle, project, workingCopy);
	}
}
