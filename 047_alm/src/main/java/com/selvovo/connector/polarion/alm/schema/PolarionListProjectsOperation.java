/*
 * Lists Polarion projects as field options by making two project SOAP calls in sequence. The first
 * call fetches the root project group, and the second uses that group's URI to fetch every project
 * nested beneath it. The options are ordered by label.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.polarion.alm.crud.PolarionSoapOperation;
import com.selvovo.connector.polarion.alm.model.project.PolarionProject;
import com.selvovo.connector.polarion.alm.model.project.PolarionProjectGroup;
import com.selvovo.connector.polarion.alm.model.project.soap.PolarionGetDeepContainedProjectsRequest;
import com.selvovo.connector.polarion.alm.model.project.soap.PolarionGetDeepContainedProjectsResponse;
import com.selvovo.connector.polarion.alm.model.project.soap.PolarionGetRootProjectGroupRequest;
import com.selvovo.connector.polarion.alm.model.project.soap.PolarionGetRootProjectGroupResponse;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionListProjectsOperation extends ListFieldOptionsOperation {

    @Inject
    private SoapClient client;
    @Inject
    private AuthenticationStateProvider stateProvider;

    @Blocking
    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // The second call depends on the first, because the contained projects are looked up from
        // the root group's URI.
        PolarionProjectGroup rootProjectGroup = getRootProjectGroup();
        return ValueWithLabels.fromObjects(getDeepContainedProjects(rootProjectGroup));
    }

    @Nullable
    private PolarionProjectGroup getRootProjectGroup() {
        PolarionGetRootProjectGroupRequest payload = new PolarionGetRootProjectGroupRequest();
        return createSoapOperation()
                .execute(payload, PolarionGetRootProjectGroupResponse.class)
                .getGetRootProjectGroupReturn();
    }

    @VisibleForTesting
    @Nullable
    List<PolarionProject> getDeepContainedProjects(@Nullable PolarionProjectGroup group) {
        if (group != null) {
            String uri = group.getUri();
            if (uri != null) {
                PolarionGetDeepContainedProjectsRequest payload = new PolarionGetDeepContainedProjectsRequest(uri);
                return createSoapOperation()
                        .execute(payload, PolarionGetDeepContainedProjectsResponse.class)
                        .getDeepProjectList();
            }
        }
        return null;
    }

    /**
     * A new operation is created for each call, and no operation is shared between requests.
     */
    private PolarionSoapOperation createSoapOperation() {
        return PolarionSoapOperation.createProjectOperation(client, stateProvider);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Sorts by label, unlike the custom field options, which keep server order.
        return OptionsOrdering.byLabel();
    }
}
