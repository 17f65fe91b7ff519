/*
 * JAXB binding of the attribute-handler element. Field access maps the element text to value and
 * the id, key, language and script attributes to fields of the same names. The accessors read and
 * write those fields without checks. No attribute is marked required, so after unmarshalling any
 * getter may return null.
 */
package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A scripted mapping of one source attribute, named by id or key: &lt;attribute-handler id="..." language="..."
 * script="file"&gt;inline script&lt;/attribute-handler&gt;. The script file, when given, wins over the inline value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "attribute-handler")
public class AttributeHandler extends ModelNode {

    // Marked @XmlValue, so the text between the tags binds here. With FIELD access, JAXB reads and
    // writes the fields directly and never calls the setters.
    @XmlValue
    protected String value;
    @XmlAttribute
    protected String id;
    // Nothing here requires either id or key, and nothing forbids setting both.
    @XmlAttribute
    protected String key;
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

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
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
