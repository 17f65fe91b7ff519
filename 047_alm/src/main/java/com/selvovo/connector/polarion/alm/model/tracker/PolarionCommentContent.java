/*
 * JAXB content element holding a comment's text and its media type, both in the types namespace.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import com.selvovo.artifacts.types.MediaType;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "content")
public class PolarionCommentContent {
    @XmlElement(namespace = "http://ws.polarion.com/types")
    private String type;

    @XmlElement(namespace = "http://ws.polarion.com/types")
    private String content;

    public PolarionCommentContent() {
    }

    public PolarionCommentContent(@NonNull String content) {
        this.content = content;
        // The text constructor always tags the content as plain text; the empty constructor leaves
        // both fields null for JAXB.
        this.type = MediaType.TEXT_PLAIN.toString();
    }

}
