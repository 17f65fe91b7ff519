/*
 * Builds the NikuDataBus for writing an incident. The constructor sets the inherited header to a
 * new default header and wraps the one given incident in an incidents container element.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBusHeader;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteIncidentNikuDataBus extends CaPpmNikuDataBus {

    public CaPpmWriteIncidentNikuDataBus(CaPpmWriteIncidentNikuDataBusIncident incident) {
        super();
        // Sets the inherited header field; without it the bus would carry no header of its own.
        header = new CaPpmNikuDataBusHeader();
        incidents = new CaPpmWriteIncidentNikuDataBusIncidents(incident);
    }

    @SuppressWarnings("unused")
    private CaPpmWriteIncidentNikuDataBus() {
    }

    @XmlElement(name = "incidents")
    @Nullable
    private CaPpmWriteIncidentNikuDataBusIncidents incidents;
}
