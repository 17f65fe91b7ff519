/*
 * Binds one link parameter with required paramCode, dataRef and dataSource attributes plus a list
 * of NlsType children. dataSource is typed as LinkDataSourceType, so its XML strings go through
 * that enum's mapping.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkParamType", propOrder = {"nls"})
public class LinkParamType {

    // Unannotated, so the element is named nls after the field; getNls creates the list on first
    // call and returns it live.
    protected List<NlsType> nls;
    @XmlAttribute(name = "paramCode", required = true)
    protected String paramCode;
    @XmlAttribute(name = "dataRef", required = true)
    protected String dataRef;
    // Required like the other two attributes, but it starts null and nothing here enforces a
    // value.
    @XmlAttribute(name = "dataSource", required = true)
    protected LinkDataSourceType dataSource;

    public List<NlsType> getNls() {
        if (nls == null) {
            nls = new ArrayList<NlsType>();
        }
        return this.nls;
    }

    public String getParamCode() {
        return paramCode;
    }

    public void setParamCode(String value) {
        this.paramCode = value;
    }

    public String getDataRef() {
        return dataRef;
    }

    public void setDataRef(String value) {
        this.dataRef = value;
    }

    public LinkDataSourceType getDataSource() {
        return dataSource;
    }

    public void setDataSource(LinkDataSourceType value) {
        this.dataSource = value;
    }
}
