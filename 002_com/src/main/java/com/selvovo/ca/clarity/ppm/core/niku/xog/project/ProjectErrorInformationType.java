/*
 * Maps an error element with three optional children in the fixed order set by propOrder:
 * Severity, Description, Exception. Severity and Description are plain text, while the exception
 * text sits in the nested Exception class as element content. JAXB fills the fields directly.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The ErrorInformation of a XOG output: its severity, description and the server's exception
 * text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErrorInformationType", propOrder = { "severity", "description", "exception" })
public class ProjectErrorInformationType {

    @XmlElement(name = "Severity")
    protected String severity;

    @XmlElement(name = "Description")
    protected String description;

    // This is the nested Exception type, not java.lang.Exception. Inside this class the simple
    // name Exception refers to the nested one, so any use of java.lang.Exception here must be
    // fully qualified.
    @XmlElement(name = "Exception")
    protected ProjectErrorInformationType.Exception exception;

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String value) {
        this.severity = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public ProjectErrorInformationType.Exception getException() {
        return exception;
    }

    public void setException(ProjectErrorInformationType.Exception value) {
        this.exception = value;
    }

    // Its only content is the @XmlValue text, so an Exception element carries text and no
    // children. The empty type name makes it an anonymous type.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "value" })
    public static class Exception {

        @XmlValue
        protected String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

}
