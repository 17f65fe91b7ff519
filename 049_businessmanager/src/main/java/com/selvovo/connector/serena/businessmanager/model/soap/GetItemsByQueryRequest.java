/*
 * SOAP body for querying the items of one table with a where clause, one page at a time. The
 * constructor fixes the table, the filter and the page window, and only the first record can
 * change afterwards. The no-argument constructor lets JAXB create instances.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.TableIdentifier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetItemsByQuery", namespace = "urn:sbmappservices72")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetItemsByQueryRequest extends SoapBody {
    @XmlElement(name = "queryWhereClause", namespace = "urn:sbmappservices72")
    private String queryWhereClause;

    @XmlElement(name = "orderByClause", namespace = "urn:sbmappservices72")
    private static final String orderByClause = "TS_LASTMODIFIEDDATE DESC";

    @XmlElement(name = "table", namespace = "urn:sbmappservices72")
    private TableIdentifier table;

    @XmlElement(name = "firstRecord", namespace = "urn:sbmappservices72")
    private int firstRecord;

    @XmlElement(name = "maxReturnSize", namespace = "urn:sbmappservices72")
    private int maxReturnSize;

    /**
     * firstRecord and maxReturnSize together pick the slice of matching items returned by one
     * call. The where clause is passed through as given.
     */
    public GetItemsByQueryRequest(TableIdentifier table, String queryWhereClause, int firstRecord, int maxReturnSize) {
        this.table = table;
        this.queryWhereClause = queryWhereClause;
        this.firstRecord = firstRecord;
        this.maxReturnSize = maxReturnSize;
    }

    /**
     * Because only the start position is mutable, a caller can reuse the same request for later
     * pages while the table, filter and page size stay fixed.
     */
    public void setFirstRecord(int firstRecord) {
        this.firstRecord = firstRecord;
    }

    public int getFirstRecord() {
        return firstRecord;
    }

    public int getMaxReturnSize() {
        return maxReturnSize;
    }

    public GetItemsByQueryRequest() {
    }
}
