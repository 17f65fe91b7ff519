/*
 * Registers the Jira connector's null-value strategy and its value converters with the shared
 * value conversion configuration. configure is the single entry point: it registers the null
 * strategy, then each converter class directly, then the attachment converters through a private
 * helper, and finally hands the same configuration to two static bind methods for artifact-link
 * and map-value bindings. Every converter is registered by class rather than as an instance.
 * Converters in this package such as the project, transition comment, cascading select,
 * value-with-label, version revision and web link converters take effect only because they are
 * listed here.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;

public class JiraValueConversionConfigurator extends Configurator<ValueConversionConfiguration> {

    @Override
    public void configure(ValueConversionConfiguration config) {
        // The null-value strategy is registered before any converter, ahead of every
        // registerConverter call in this method.
        config.registerNullValueStrategy(JiraNullValueStrategy.class);
        config.registerConverter(JiraRevisionValueConverter.class);
        config.registerConverter(JiraVersionRevisionConverter.class);
        config.registerConverter(JiraR4JFolderToRevisionConverter.class);
        config.registerConverter(JiraR4JFolderContainerLinkConverter.class);
        config.registerConverter(JiraR4JParentEntityContainerLinkConverter.class);
        config.registerConverter(JiraApiDescriptorValueConverter.class);
        config.registerConverter(JiraLocationValueConverter.class);
        config.registerConverter(JiraStringToValueWithLabelConverter.class);
        config.registerConverter(JiraValueWithLabelToModelConverter.class);
        config.registerConverter(JiraGroupPickerToModelConverter.class);
        config.registerConverter(JiraDurationStringValueConverter.class);
        config.registerConverter(JiraDurationLongValueConverter.class);
        config.registerConverter(JiraStringDateValueConverter.class);
        config.registerConverter(JiraLongDateValueConverter.class);
        config.registerConverter(JiraRichTextToModelConverter.class);
        config.registerConverter(JiraCloudExecutionArtifactLinkConverter.class);
        config.registerConverter(JiraOnPremiseExecutionArtifactLinkConverter.class);
        config.registerConverter(JiraCommentConverter.class);
        config.registerConverter(JiraServiceDeskCommentConverter.class);
        config.registerConverter(JiraServiceDeskDateConverter.class);
        config.registerConverter(JiraWebLinkConverter.class);
        config.registerConverter(JiraWorklogConverter.class);
        config.registerConverter(JiraPersonHandleUserIdentifierConverter.class);
        // JiraToProjectConverter and JiraTransitionCommentConverter are package-private, so they
        // can only be registered from within this package, as they are here.
        config.registerConverter(JiraToProjectConverter.class);
        config.registerConverter(JiraTransitionCommentConverter.class);
        config.registerConverter(JiraValueWithLabelToCascadingSelectConverter.class);
        config.registerConverter(ZephyrTestExecutionStatusConverter.class);
        config.registerConverter(JiraPersonValueConverter.class);
        config.registerConverter(JiraMapToPersonHandleValueConverter.class);
        config.registerConverter(JiraXRayTestStepsConverter.class);
        config.registerConverter(JiraXrayTestRunCompositeRevisionBuilder.class);
        config.registerConverter(JiraXRayFolderToRevisionConverter.class);
        config.registerConverter(JiraXRayFolderContainerLinkConverter.class);
        config.registerConverter(JiraServerIssueTypeToValueWithLabelConverter.class);
        config.registerConverter(XRayCloudTestStepConverter.class);
        config.registerConverter(JiraBoardProjectToValueWithLabelConverter.class);
        config.registerConverter(JiraBoardProjectToStringConverter.class);
        config.registerConverter(JiraSprintCompositeRevisionConverter.class);

        // Register attachment converters.
        registerAttachmentConverters(config);

        // Register the artifact link and map value bindings
        JiraArtifactLinkConverters.bind(config);
        JiraMapValueWithLabelConverters.bind(config);
    }

    /**
     * Groups the three attachment converters; each is registered by class exactly as the other
     * converters are in configure.
     */
    private void registerAttachmentConverters(ValueConversionConfiguration config) {
        config.registerConverter(JiraStandardAttachmentConverter.class);
        config.registerConverter(JiraZephyrAttachmentConverter.class);
        config.registerConverter(JiraZephyrCloudAttachmentConverter.class);

    }
}
