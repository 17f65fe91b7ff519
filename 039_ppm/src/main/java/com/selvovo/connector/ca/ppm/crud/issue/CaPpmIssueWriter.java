/*
 * Creates or updates an issue by turning an artifact delta into a XOG write request. writeIssue
 * builds an artifact from the delta, converts its stock and custom fields with a fresh converter,
 * resolves the owning project's code, wraps the result in a NikuDataBus request and hands it to
 * the XOG executor. The project code is either read from the artifact or looked up over SOAP.
 */
package com.selvovo.connector.ca.ppm.crud.issue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmXogRequestExecutor;
import com.selvovo.connector.ca.ppm.crud.project.CaPpmProjectFetcher;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.issue.CaPpmWriteIssueNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.issue.CaPpmWriteIssueNikuDataBusIssue;
import com.selvovo.connector.ca.ppm.model.xog.issue.CaPpmWriteIssueRequest;
import com.selvovo.connector.ca.ppm.model.xog.issue.CaPpmWriteIssueResource;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmIssue;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

class CaPpmIssueWriter {

    private final SoapClient soapClient;

    private final AuthenticationStateProvider authState;

    /**
     * service and optionsProvider are used only to build the field converter.
     */
    private final ArtifactService service;

    private final ArtifactOptionsProvider optionsProvider;

    CaPpmIssueWriter(SoapClient soapClient, AuthenticationStateProvider authState, ArtifactService service,
            ArtifactOptionsProvider optionsProvider) {
        this.soapClient = soapClient;
        this.authState = authState;
        this.service = service;
        this.optionsProvider = optionsProvider;
    }

    /**
     * Create or update issue.
     *
     * @param delta
     *            the issue to write
     */
    void writeIssue(ArtifactDelta delta) {
        // Each step needs the previous one's result, so nothing is sent if conversion or the
        // project lookup throws.
        Artifact artifact = delta.toArtifact();
        CaPpmWriteIssueNikuDataBusIssue issue = convert(artifact);
        CaPpmWriteIssueRequest request = wrapInNikuDataBus(issue);
        CaPpmXogRequestExecutor.write(soapClient, authState, request, CaPpmWriteIssueResource.class);
    }

    private CaPpmWriteIssueNikuDataBusIssue convert(Artifact artifact) {
        CaPpmArtifactConverter converter = new CaPpmArtifactConverter(service, optionsProvider);
        Map<QName, String> stockFields = converter.toXogStockSingleValueFields(artifact);
        List<CaPpmWriteCustomInfoColumnValue> customFields = converter.toXogCustomFields(artifact);
        // The project code is resolved last, after both field sets are built, and a missing
        // project stops the write before the XOG request is sent.
        return new CaPpmWriteIssueNikuDataBusIssue(stockFields, customFields, getProjectInfo(artifact));
    }

    private String getProjectInfo(Artifact artifact) {
        // For an artifact flagged as created, PROJECT_CODE already holds the project's external
        // code. Otherwise only the project container link is available, so its internal ID is
        // extracted and one more SOAP call fetches the external ID.
        if (artifact.isCreated()) {
            // Extract project code from the issue, that is its external ID
            return artifact.<String>getAttributeChecked(CaPpmIssue.PROJECT_CODE);
        } else {
            // Use internal ID to fetch project code
            Long projectInternalId = CaPpmProject.getProjectInternalIdChecked(
                    artifact.<ContainerLink>getAttributeChecked(CaPpmArtifactFields.PROJECT_TEMPLATE));
            try {
                return new CaPpmProjectFetcher(soapClient, authState).fetchFullProjectChecked(projectInternalId)
                        .getProjectExternalId();
            } catch (ArtifactNotFoundException e) {
                // A missing project is reported as a missing linked artifact, with the internal ID
                // in the message and the original exception as the cause, so it is not mistaken
                // for the issue itself being absent.
                throw new LinkedArtifactNotFoundException(
                        MessageFormat.format("Project with ID {0} not found", projectInternalId), e);
            }
        }
    }

    private CaPpmWriteIssueRequest wrapInNikuDataBus(CaPpmWriteIssueNikuDataBusIssue issue) {
        // Each request carries only this one issue, wrapped in a NikuDataBus body.
        CaPpmWriteIssueNikuDataBus issues = new CaPpmWriteIssueNikuDataBus(issue);
        return new CaPpmWriteIssueRequest(issues);
    }
}
