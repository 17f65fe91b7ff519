/*
 * Binds the Header root element, which has required version and externalSource attributes,
 * optional action, objectType and processCode attributes, and a list of Args children. Only args
 * uses a lazily built list; every other member is a plain get/set pair over a nullable String.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"args"})
@XmlRootElement(name = "Header")
public class Header {

    // Has no XmlElement annotation, so under field access JAXB names the child element after the
    // field, args.
    protected List<Args> args;
    @XmlAttribute(name = "version", required = true)
    protected String version;
    @XmlAttribute(name = "externalSource", required = true)
    protected String externalSource;
    @XmlAttribute(name = "action")
    protected String action;
    @XmlAttribute(name = "objectType")
    protected String objectType;
    @XmlAttribute(name = "processCode")
    protected String processCode;

    // The first call creates an empty list and later calls return that same list, so adding Args
    // to it is how arguments reach the marshalled Header.
    public List<Args> getArgs() {
        if (args == null) {
            args = new ArrayList<Args>();
        }
        return this.args;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getExternalSource() {
        return externalSource;
    }

    public void setExternalSource(String value) {
        this.externalSource = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String value) {
        this.objectType = value;
    }

    public String getProcessCode() {
        return processCode;
    }

    public void setProcessCode(String value) {
        this.processCode = value;
    }
}
