/*
 * Builds the NikuDataBus for writing a change request. The constructor fills the inherited header
 * with a new default header and wraps the single given change request in a changeRequests
 * container element.
 */
package com.selvovo.connector.ca.ppm.model.xog.change;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBusHeader;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteChangeRequestNikuDataBus extends CaPpmNikuDataBus {

    public CaPpmWriteChangeRequestNikuDataBus(CaPpmWriteChangeRequestNikuDataBusChangeRequest changeRequest) {
        super();
        // header is inherited from the base data bus and is set here rather than in the superclass
        // constructor.
        header = new CaPpmNikuDataBusHeader();
        changeRequests = new CaPpmWriteChangeRequestNikuDataBusChangeRequests(changeRequest);
    }

    @SuppressWarnings("unused")
    private CaPpmWriteChangeRequestNikuDataBus() {
    }

    @XmlElement(name = "changeRequests")
    @Nullable
    private CaPpmWriteChangeRequestNikuDataBusChangeRequests changeRequests;
}
