/*
 * JAXB root for a NikuDataBus document holding a Header followed by an optional Query. Field
 * access plus propOrder fixes the marshalled element order as Header, then Query.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NikuDataBusReadType", propOrder = { "header", "query" })
@XmlRootElement(name = "NikuDataBus")
public class NikuDataBusReadType {
    // Declared required, but the setter does no check, so callers must set a Header before
    // marshalling for the output to match the schema.
    @XmlElement(name = "Header", required = true)
    protected Header header;
    // Optional: when null, no Query element is written.
    @XmlElement(name = "Query")
    protected QueryType query;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header value) {
        this.header = value;
    }

    public QueryType getQuery() {
        return query;
    }

    public void setQuery(QueryType value) {
        this.query = value;
    }

}
