/*
 * Query filters for NSQL sub-object queries. Each static factory builds the query id from the
 * sub-object type's id, then fills only the criteria it needs. The other fields stay null, so JAXB
 * leaves them out of the marshalled XML. The searches by external id, by external id plus parent,
 * and by last-update time always use the SEARCH query type. The lookup by internal id takes the
 * query type from the caller.
 */
package com.selvovo.connector.ca.ppm.model.nsql.subobject;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * FIELD access makes JAXB bind the private fields directly, because there are no getters or
 * setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CaPpmSubObjectQueryFilter extends CaPpmQueryFilter {

    @XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
    private @Nullable
    Long internalId;
    @XmlElement(name = "code", namespace = "http://www.niku.com/xog/Query")
    private @Nullable
    String externalId;

    /**
     * The parent's internal id is held as text, such as "5001" for parent 5001.
     */
    @XmlElement(name = "odf_parent_id", namespace = "http://www.niku.com/xog/Query")
    private @Nullable
    String parentinstanceId;

    /**
     * A parent id of 5001 becomes the "odf_parent_id" criterion "5001", together with the "code"
     * criterion.
     */
    public static CaPpmSubObjectQueryFilter partialByExternalIdAndParent(ValueWithLabel subObjectType, String externalId,
            Long parentObjectInternalId) {
        NsqlQueryId queryId = NsqlQueryId.forObjectCode(subObjectType.getId(), NsqlQueryType.SEARCH);
        CaPpmSubObjectQueryFilter filter = new CaPpmSubObjectQueryFilter(queryId);
        filter.externalId = externalId;
        filter.parentinstanceId = String.valueOf(parentObjectInternalId);
        return filter;
    }

    /**
     * Only the "code" criterion is set, so the parent criterion is omitted from the request.
     */
    public static CaPpmSubObjectQueryFilter partialByExternalId(ValueWithLabel subObjectType, String externalId) {
        NsqlQueryId queryId = NsqlQueryId.forObjectCode(subObjectType.getId(), NsqlQueryType.SEARCH);
        CaPpmSubObjectQueryFilter filter = new CaPpmSubObjectQueryFilter(queryId);
        filter.externalId = externalId;
        return filter;
    }

    /**
     * Unlike the other factories, the query type comes from the caller, which lets the same
     * internal id drive more than one query type.
     */
    public static CaPpmSubObjectQueryFilter byInternalId(ValueWithLabel type, Long internalId,
            NsqlQueryType queryType) {
        NsqlQueryId queryId = NsqlQueryId.forObjectCode(type.getId(), queryType);
        CaPpmSubObjectQueryFilter filter = new CaPpmSubObjectQueryFilter(queryId);
        filter.internalId = internalId;
        return filter;
    }

    /**
     * When updatedSince is null, the last-updated bound is left unset.
     */
    public static CaPpmSubObjectQueryFilter forSearch(ValueWithLabel type, @Nullable Date updatedSince) {
        NsqlQueryId queryId = NsqlQueryId.forObjectCode(type.getId(), NsqlQueryType.SEARCH);
        CaPpmSubObjectQueryFilter filter = new CaPpmSubObjectQueryFilter(queryId);
        if (updatedSince != null) {
            // The date is formatted as XOG text in the form of the standard last-updated date
            // field before it is stored in the filter.
            filter.setLastUpdatedAfter(CaPpmDateTimeValueConverter.dateToXogString(
                    CaPpmArtifactFields.lastUpdatedDate().create(), updatedSince));
        }
        return filter;
    }

    private CaPpmSubObjectQueryFilter(NsqlQueryId queryId) {
        super(queryId);
    }
}
