/*
 * Maps an error element's message attribute and never returns null or empty text, falling back to
 * a fixed text instead.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlAttribute;

public class PpmWriteException {

    @XmlAttribute(name = "message")
    private String message;

    String getMessage() {
        // Both a missing and an empty attribute give "Unknown Error".
        if (!Strings.isNullOrEmpty(message)) {
            return message;
        }
        return "Unknown Error";
    }

}
