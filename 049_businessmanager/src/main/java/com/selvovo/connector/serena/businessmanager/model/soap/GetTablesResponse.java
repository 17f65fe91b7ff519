/*
 * Binds the GetTablesResponse SOAP body, mapping each repeated return element to one entry in a
 * table list.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.TableData;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetTablesResponse", namespace = "urn:sbmappservices72")
public class GetTablesResponse extends SoapBody {
    @Nullable
    @XmlElement(name = "return", namespace = "urn:sbmappservices72")
    private List<TableData> tables;

    /**
     * An absent return element leaves the field null, and this getter then substitutes an empty
     * immutable list instead of returning null.
     */
    public List<TableData> getTables() {
        return MoreObjects.firstNonNull(tables, ImmutableList.<TableData> of());
    }
}
