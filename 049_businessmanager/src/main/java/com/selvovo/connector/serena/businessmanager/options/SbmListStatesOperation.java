/*
 * Lists the workflow states of the current project as options sorted by label. When the repository
 * state reports the newer API, listOptions converts the context's project to a ProjectIdentifier
 * and fetches that project's workflow in one request. It keeps only states whose id has an
 * internal name and maps each through TO_VALUE_WITH_LABEL. Otherwise it returns an empty immutable
 * list without calling the service.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.ProjectIdentifier;
import com.selvovo.connector.serena.businessmanager.model.StateHolder;
import com.selvovo.connector.serena.businessmanager.model.soap.GetWorkflowsRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetWorkflowsResponse;
import com.selvovo.connector.serena.businessmanager.repository.SbmVersionSupport;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class SbmListStatesOperation extends ListFieldOptionsOperation {

    /**
     * Delegates to the state id's own toValueWithLabel conversion and maps a null holder to null.
     */
    private static final Function<StateHolder, ValueWithLabel> TO_VALUE_WITH_LABEL = new Function<StateHolder, ValueWithLabel>() {
        @Override
        @Nullable
        public ValueWithLabel apply(@Nullable StateHolder sbmState) {
            if (sbmState != null) {
                return sbmState.getId().toValueWithLabel();
            } else {
                return null;
            }
        }
    };

    @Inject
    private RepositoryStateProvider provider;

    @Inject
    private SoapClient client;

    @Inject
    private Conversions conversions;

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        if (SbmVersionSupport.hasNewApi(provider.get())) {

            // checkNotNull throws NullPointerException when the project cannot be converted, so no
            // workflow request is sent without a project.
            ProjectIdentifier projectId = Preconditions.checkNotNull(conversions.forEntity(getContext())
                    .convertValueOf(ArtifactFields.PROJECT).to(ProjectIdentifier.class));

            GetWorkflowsRequest request = new GetWorkflowsRequest(projectId);

            GetWorkflowsResponse response = client.doCall("sbmappservices72", GetWorkflowsResponse.class, request);

            // Filtering runs before mapping, so states without an internal name never reach the
            // conversion.
            return response.getWorkflowHolder().getWorkflow().getStates().stream()
                    .filter(this::isValidState)
                    .map(TO_VALUE_WITH_LABEL)
                    .collect(Collectors.toList());
        } else {
            // Older repositories get an empty list, and no request is sent.
            return ImmutableList.of();
        }
    }

    private boolean isValidState(StateHolder stateHolder) {
        return stateHolder.getId().hasInternalName();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

}
