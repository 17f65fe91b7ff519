/*
 * Rich text value made of content plus its format type, bound to a value element in the types
 * namespace. PolarionCustomFieldValue.getValue builds one from its own content and type fields.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "value")
public class PolarionRichText {
    @XmlElement(namespace = "http://ws.polarion.com/types")
    private String type;

    @XmlElement(namespace = "http://ws.polarion.com/types")
    private String content;

    public PolarionRichText() {
    }

    public PolarionRichText(@NonNull String content, @NonNull String type) {
        this.content = content;
        this.type = type;
    }

    /**
     * Only the content is exposed; type has no getter and is used only when JAXB marshals the
     * object.
     */
    public @Nullable
    String getContent() {
        return content;
    }
}
