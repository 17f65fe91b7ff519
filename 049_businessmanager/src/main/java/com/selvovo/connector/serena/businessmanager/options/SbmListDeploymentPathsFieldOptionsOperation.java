/*
 * Supplies deployment path options that depend on the selected release type. For planning release
 * trains it falls back to the generic selection options. Otherwise it posts the active deployment
 * paths listing report over REST and keeps only paths whose release type id matches the selected
 * release type. It returns them in report order, with ids of the form tableId:itemId.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.rest.SbmActiveDeploymentPathItemOptions;
import com.selvovo.connector.serena.businessmanager.model.rest.SbmActiveDeploymentPathRestResult;
import com.selvovo.connector.serena.businessmanager.model.rest.SbmActiveDeploymentPaths;
import com.selvovo.connector.serena.businessmanager.model.rest.SbmActiveDeploymentPathsHolder;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SbmListDeploymentPathsFieldOptionsOperation extends SbmListFieldSelectionOptionsOperation {

	private static final Logger LOGGER = LoggerFactory.getLogger(SbmListDeploymentPathsFieldOptionsOperation.class);
	@Inject
	RestClient restClient;

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		if (SbmArtifactTypes.isPlanningReleaseTrains(getContext().getAttributeChecked(SbmFields.TYPE),
				getContext().getAttributeChecked(SbmFields.PROJECT))) {
			return super.listOptions(field);
		}
		// The field must declare the release type field it depends on; a field without one fails
		// here with a NullPointerException.
		Field<?> releaseType = Preconditions.checkNotNull(field.dependsOn());
		SbmActiveDeploymentPathsHolder deploymentPath = restClient.doPost(
				"getitemsbylistingreport/TRM_DEPLOYMENT_PATHS/RLM.ActiveDeploymentPaths?hasruntimeparams", //$NON-NLS-1$
				SbmActiveDeploymentPathsHolder.class,
				new SbmActiveDeploymentPathItemOptions(false, "TITLE", "RELEASE_TYPE")); //$NON-NLS-1$//$NON-NLS-2$
		SbmActiveDeploymentPathRestResult result = deploymentPath.getResult();
		// An ERROR result yields an empty option list rather than an exception, and its message is
		// only logged when debug logging is enabled.
		if (result.getResultType().equals("ERROR")) { //$NON-NLS-1$
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(MessageFormat.format("{0}:{1}", result.getResultType(), result.getResultMessage())); //$NON-NLS-1$
			}
			return Collections.emptyList();
		}
		ValueWithLabel releaseTypeValue = (ValueWithLabel) getContext().getAttributeChecked(releaseType);
		// The selected release type id is split at the colon, and its second part is compared as
		// text with the path's release type id. For example, an id of 12:7 matches only paths
		// whose release type id is 7.
		return deploymentPath.getItems().stream()
				.filter((item) -> getReleaseTypeId(item).equals(releaseTypeValue.getId().split(":")[1])) //$NON-NLS-1$
				.map((item) -> convertDeploymentPathFieldOptionToValueWithLabel(deploymentPath, item))
				.collect(Collectors.toList());
	}

	private String getReleaseTypeId(SbmActiveDeploymentPaths item) {
		return String.valueOf(item.getDeploymentPath().getReleaseTypeId());
	}

	private ValueWithLabel convertDeploymentPathFieldOptionToValueWithLabel(
			SbmActiveDeploymentPathsHolder deploymentPath, SbmActiveDeploymentPaths item) {

		return ValueWithLabel.create(deploymentPath.getTableId() + ":" + item.getId(), //$NON-NLS-1$
				item.getDeploymentPath().getDeploymentPathName());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// No sorting is applied, so the options keep the order of the REST report.
		return OptionsOrdering.none();
	}

}
