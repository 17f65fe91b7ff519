/*
 * Package-private wrapper that produces the changeRequests element with exactly one changeRequest
 * child, the one passed to its constructor by the change-request data bus.
 */
package com.selvovo.connector.ca.ppm.model.xog.change;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmWriteChangeRequestNikuDataBusChangeRequests {

    CaPpmWriteChangeRequestNikuDataBusChangeRequests(CaPpmWriteChangeRequestNikuDataBusChangeRequest changeRequest) {
        super();
        this.changeRequest = changeRequest;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteChangeRequestNikuDataBusChangeRequests() {
    }

    @XmlElement(name = "changeRequest")
    @Nullable
    private CaPpmWriteChangeRequestNikuDataBusChangeRequest changeRequest;

}
