/*
 * Supplies the incident-specific hooks of the generic write builder. buildNikuDataBus turns the
 * stock-field attributes, custom columns and sub-objects it is handed into an incident data bus.
 * externalIdField names the field used as the external id.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteGenericObjectNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteSubObjectInstance;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class CaPpmWriteIncidentNikuDataBusBuilder extends
        CaPpmWriteGenericObjectNikuDataBusBuilder<CaPpmWriteIncidentNikuDataBus> {

    @Override
    protected CaPpmWriteIncidentNikuDataBus buildNikuDataBus(Map<QName, String> stockFields,
            List<CaPpmWriteCustomInfoColumnValue> customColumns, List<CaPpmWriteSubObjectInstance> subObjects) {
        // Incidents take sub-objects and no project code, unlike issues and change requests. The
        // incident constructor also moves description out of the stock-field map into its own
        // element.
        return new CaPpmWriteIncidentNikuDataBus(new CaPpmWriteIncidentNikuDataBusIncident(stockFields, customColumns,
                subObjects));
    }

    @Override
    protected Field<?> externalIdField() {
        // The incident's trackingId field is the one used as the external id.
        return CaPpmIncident.trackingId().create();
    }

}
