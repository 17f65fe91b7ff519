/*
 * Lists the work item types of the project in the operation context. It sends a tracker SOAP
 * request for every option of the enum key "type" and converts the reply into value-label pairs.
 * The field argument is not used, no options are filtered or merged, and getOptionsOrdering
 * returns no ordering, so the result keeps the server's order.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.polarion.alm.crud.PolarionSoapOperation;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionEnumOption;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetAllEnumOptionsForKeyRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetAllEnumOptionsForKeyResponse;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionListWorkItemTypesOperation extends ListFieldOptionsOperation {

    /**
     * Enum key sent to the server to select the work item types.
     */
    private static final String TYPE = "type";

    @Inject
    private SoapClient client;

    @Inject
    private AuthenticationStateProvider stateProvider;

    @Blocking
    @Override
    protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {

        return ValueWithLabels.fromObjects(getWorkItemTypesForProject());
    }

    private List<PolarionEnumOption> getWorkItemTypesForProject() {
        // Only the project is needed here, because the types are the same for the whole project
        // and no type attribute is read.
        String projectId = getContext().getAttributeChecked(PolarionArtifactSchemaScope.PROJECT).getId();

        PolarionGetAllEnumOptionsForKeyRequest payload = new PolarionGetAllEnumOptionsForKeyRequest(projectId, TYPE);
        // This blocking SOAP call goes through the injected client and state provider.
        PolarionGetAllEnumOptionsForKeyResponse response = PolarionSoapOperation
                .createTrackerOperation(client, stateProvider)
                .execute(payload, PolarionGetAllEnumOptionsForKeyResponse.class);

        // Returned as the server sent it, with no removal of repeated ids.
        return response.getAllEnumOptions();
    }

    /**
     * No ordering, so types keep their server order.
     */
    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

}
