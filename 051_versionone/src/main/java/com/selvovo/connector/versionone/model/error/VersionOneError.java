/*
 * JAXB model of an Error element that holds one message and any number of Exception children.
 */
package com.selvovo.connector.versionone.model.error;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Error")
public class VersionOneError {

    @XmlElement(name = "Message")
    @Nullable
    private String message;

    @XmlElement(name = "Exception")
    @Nullable
    private List<VersionOneErrorException> exceptions;

    public String getMessage() {
        // A missing Message element becomes an empty string.
        return Strings.nullToEmpty(message);
    }

    public List<VersionOneErrorException> getExceptions() {
        // Returns a new immutable copy on each call, or an empty list when no Exception child was
        // read. ImmutableList.copyOf throws if the list holds a null entry.
        return exceptions == null ? ImmutableList.<VersionOneErrorException> of() : ImmutableList
                .copyOf(exceptions);
    }

}
