/*
 * JAXB model of an NSQL search result for sub-objects, with Record elements under Records bound to
 * sub-object records.
 */
package com.selvovo.connector.ca.ppm.model.nsql.subobject;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSearchResponse;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "QueryResult", namespace = "http://www.niku.com/xog/Query")
@XmlSeeAlso({ XogOutputWithoutNamespace.class })
public class CaPpmGetSubObjectResponse extends CaPpmSearchResponse<CaPpmGetSubObjectResponseRecord> {
    // This list stays null when the reply has no Records wrapper.
    @XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
    @XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
    private @Nullable
    List<CaPpmGetSubObjectResponseRecord> records;

    @Override
    public List<CaPpmGetSubObjectResponseRecord> getRecords() {
        // With nothing unmarshalled, an empty immutable list is returned instead of null, so the
        // list is never null for callers.
        return MoreObjects.firstNonNull(records, ImmutableList.<CaPpmGetSubObjectResponseRecord> of());
    }
}
