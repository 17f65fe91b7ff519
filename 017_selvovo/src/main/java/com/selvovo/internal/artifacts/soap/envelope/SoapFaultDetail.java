/*
 * JAXB holder for the free-form content of a fault detail. It keeps mixed text and arbitrary child
 * elements, and it renders them either with a built-in summary or with a caller-supplied
 * formatter.
 */
package com.selvovo.internal.artifacts.soap.envelope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.CharMatcher;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;
import org.w3c.dom.Element;

@XmlRootElement(name = "detail")
public class SoapFaultDetail {

    /**
     * Lax any-element plus mixed content means entries can be DOM Elements, strings or JAXB
     * objects. The field is null when no content was bound.
     */
    @XmlAnyElement(lax = true)
    @XmlMixed
    private @Nullable List<Serializable> details;

    public SoapFaultDetail() {
        // for jaxb and subclasses
    }

    SoapFaultDetail(List<Serializable> details) {
        this.details = ImmutableList.copyOf(details);
    }

    /**
     * DOM Elements become "name - text", other non-blank entries use their own toString, and blank
     * text is dropped. Parts are joined with "," and no space. Example: "\n", an element named
     * code containing "42", "\n" gives "code - 42".
     */
    @Override
    public String toString() {
        if (details == null) {
            return "";
        }
        List<String> faultDetails = new ArrayList<>();
        for (Serializable detail : checkNotNull(details)) {
            if (detail instanceof Element) {
                Element faultElement = (Element) detail;
                faultDetails.add(MessageFormat.format("{0} - {1}", faultElement.getNodeName(),
                        faultElement.getTextContent()));
            } else { // this is probably whitespace
                String detailString = detail.toString();
                if (!CharMatcher.whitespace().matchesAllOf(detailString)) {
                    faultDetails.add(detailString);
                }
            }
        }
        return Joiner.on(",").join(faultDetails);
    }

    /**
     * Passes the raw detail list to the given formatter. When nothing was bound, the result is an
     * empty string and the formatter is never called.
     */
    public String toString(Function<List<Serializable>, String> deserializer) {
        if (details == null) {
            return "";
        }
        return deserializer.apply(details);
    }

}
