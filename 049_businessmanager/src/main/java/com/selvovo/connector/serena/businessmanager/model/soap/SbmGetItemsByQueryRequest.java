/*
 * Builds the GetItemsByQuery SOAP body from a table, a where clause, an order-by clause, a start
 * record, a maximum result count and optional options. Field access binds the private fields
 * directly. The two int fields are always written and default to 0 under the no-argument
 * constructor.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.SbmOptions;
import com.selvovo.connector.serena.businessmanager.model.SbmTableIdentifier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetItemsByQuery", namespace = "urn:sbmappservices72")
@XmlAccessorType(XmlAccessType.FIELD)
public class SbmGetItemsByQueryRequest extends SoapBody {

    @XmlElement(name = "queryWhereClause", namespace = "urn:sbmappservices72")
    @Nullable
    private String queryWhereClause;

    @XmlElement(name = "orderByClause", namespace = "urn:sbmappservices72")
    @Nullable
    private String orderByClause;

    @XmlElement(name = "table", namespace = "urn:sbmappservices72")
    @Nullable
    private SbmTableIdentifier table;

    @XmlElement(name = "firstRecord", namespace = "urn:sbmappservices72")
    private int firstRecord;

    @XmlElement(name = "maxReturnSize", namespace = "urn:sbmappservices72")
    private int maxReturnSize;

    @XmlElement(name = "options", namespace = "urn:sbmappservices72")
    @Nullable
    private SbmOptions options;

    /**
     * Leaves options null, so no options element is sent; the other constructor is identical
     * except that it also sets options.
     */
    public SbmGetItemsByQueryRequest(SbmTableIdentifier table, String queryWhereClause, String orderByClause,
            int firstRecord, int maxReturnSize) {
        this.table = table;
        this.queryWhereClause = queryWhereClause;
        this.orderByClause = orderByClause;
        this.firstRecord = firstRecord;
        this.maxReturnSize = maxReturnSize;
    }

    public SbmGetItemsByQueryRequest(SbmTableIdentifier table, String queryWhereClause, String orderByClause,
            int firstRecord, int maxReturnSize, SbmOptions options) {
        this.table = table;
        this.queryWhereClause = queryWhereClause;
        this.orderByClause = orderByClause;
        this.firstRecord = firstRecord;
        this.maxReturnSize = maxReturnSize;
        this.options = options;
    }

    /**
     * The only mutator, so one request can be resent with a new start record while table, clauses
     * and size stay fixed, for example moving from 0 to 50 with a maximum of 50.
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

    /**
     * Needed by JAXB to create the object; all references stay null and both counts stay 0.
     */
    public SbmGetItemsByQueryRequest() {
    }

}
