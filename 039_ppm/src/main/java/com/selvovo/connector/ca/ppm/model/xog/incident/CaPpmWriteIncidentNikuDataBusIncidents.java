/*
 * Package-private wrapper that produces the incidents element with exactly one incident child, the
 * one given to its constructor.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmWriteIncidentNikuDataBusIncidents {

    CaPpmWriteIncidentNikuDataBusIncidents(CaPpmWriteIncidentNikuDataBusIncident incident) {
        super();
        this.incident = incident;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteIncidentNikuDataBusIncidents() {
    }

    @XmlElement(name = "incident")
    @Nullable
    private CaPpmWriteIncidentNikuDataBusIncident incident;

}
