/*
 * JAXB model of one Exception element inside an Error, holding its class attribute and its Message
 * text.
 */
package com.selvovo.connector.versionone.model.error;

import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Exception")
public class VersionOneErrorException {

    /**
     * Bound to the XML attribute named class, which cannot serve as a Java field name.
     */
    @XmlAttribute(name = "class")
    @Nullable
    private String type;

    @XmlElement(name = "Message")
    @Nullable
    private String message;

    public String getType() {
        // Both getters turn a missing value into an empty string.
        return Strings.nullToEmpty(type);
    }

    public String getMessage() {
        return Strings.nullToEmpty(message);
    }

}
