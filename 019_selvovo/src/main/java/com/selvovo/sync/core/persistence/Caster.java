/*
 * JAXB binding of the caster element. It has the same shape as the attribute-handler binding,
 * except that it is identified by a name attribute marked required. JAXB fills the fields
 * directly, and the getters and setters only expose them.
 */
package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A user script caster: &lt;caster name="..." language="..." script="file"&gt;inline script&lt;/caster&gt;. The
 * script file, when given, wins over the inline value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "caster")
public class Caster extends ModelNode {

    // Element text, bound through @XmlValue; propOrder lists only this field because the others
    // are attributes.
    @XmlValue
    protected String value;
    // required=true affects only the schema JAXB derives; unmarshalling without schema validation
    // does not reject a caster that lacks a name, so getName can still return null.
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute
    protected String language;
    @XmlAttribute
    protected String script;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String value) {
        this.script = value;
    }

}
