package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryType", propOrder = { "filterOrFilterByCustomInfo" })
public class QueryType {

    // One list holds both element kinds in document order. The runtime class of each item picks
    // its element name: Filter for BaseFilterType, FilterByCustomInfo for FilterByCustomInfoType.
    @XmlElements({ @XmlElement(name = "Filter", type = BaseFilterType.class),
	    @XmlElement(name = "FilterByCustomInfo", type = FilterByCustomInfoType.class) })
    protected List<Object> filterOrFilterByCustomInfo;

    /**
     * Gets the value of the filterOrFilterByCustomInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the filterOrFilterByCustomInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getFilterOrFilterByCustomInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BaseFilterType } {@link FilterByCustomInfoType }
     * 
     * 
     */
    public List<Object> getFilterOrFilterByCustomInfo() {
	// Never returns null. Mixed items are added through this list, since there is no setter.
	if (filterOrFilterByCustomInfo == null) {
	    filterOrFilterByCustomInfo = new ArrayList<Object>();
	}
	return this.filterOrFilterByCustomInfo;
    }

}
