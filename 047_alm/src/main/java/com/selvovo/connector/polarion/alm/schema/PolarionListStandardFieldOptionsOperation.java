/*
 * Lists the selectable options for a field on a Polarion work item. Only fields whose identity is
 * in STANDARD_VALUE_WITH_LABEL_FIELDS cause a tracker SOAP request, built from the project and
 * type in the operation context. Options repeating an id are dropped. The results become
 * value-label pairs, and getOptionsOrdering returns no ordering, so the server's order reaches the
 * caller.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.crud.PolarionSoapOperation;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionEnumOption;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetEnumOptionsForIdWithControlRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetEnumOptionsForIdWithControlResponse;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionListStandardFieldOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private SoapClient client;

    @Inject
    private AuthenticationStateProvider stateProvider;

    @Blocking
    @Override
    protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {

        // Any other field gets an empty list rather than null, so callers see no options instead
        // of an absent result.
        if (PolarionConstants.STANDARD_VALUE_WITH_LABEL_FIELDS.contains(field.getIdentity())) {
            // The project and the work item type both come from the context, because the server
            // returns the options that apply to that type within that project.
            String projectId = getContext().getAttributeChecked(PolarionArtifactSchemaScope.PROJECT).getId();
            String typeId = getContext().getAttributeChecked(ArtifactFields.TYPE).getId();

            // The server expects the identity without its dollar signs, so "$priority" is sent as
            // "priority".
            PolarionGetEnumOptionsForIdWithControlRequest payload = new PolarionGetEnumOptionsForIdWithControlRequest(
                    projectId, field.getIdentity().replace("$", ""), typeId);
            // This is a blocking remote call through the shared SOAP client, authenticated by the
            // injected state provider.
            PolarionGetEnumOptionsForIdWithControlResponse response = PolarionSoapOperation
                    .createTrackerOperation(client, stateProvider)
                    .execute(payload, PolarionGetEnumOptionsForIdWithControlResponse.class);

            // keep the first option for each id, preserving server order
            Collection<PolarionEnumOption> uniqueEnumOptions = response.getAllEnumOptions()
                    .stream()
                    .collect(Collectors.toMap(PolarionTrackerObject::getId, enumOption -> enumOption,
                            (existingOption, newOption) -> existingOption, LinkedHashMap::new))
                    .values();

            return ValueWithLabels.fromObjects(uniqueEnumOptions);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * OptionsOrdering.none() leaves the list as returned above, so the server's order survives.
     */
    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

}
