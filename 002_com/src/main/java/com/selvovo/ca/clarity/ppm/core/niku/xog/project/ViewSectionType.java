package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * This object defines the section parameters that are displayed for the view.
 * 
 * 
 * <p>
 * Java class for ViewSectionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewSectionType", propOrder = { "column", "nls" })
public class ViewSectionType {

    // Per propOrder, column elements are written before nls elements, whatever order the lists are
    // filled in.
    protected List<ViewColumnType> column;
    // Marked required, yet the list may be empty and nothing here demands an entry.
    @XmlElement(required = true)
    protected List<NlsType> nls;
    // sequence and id are unbounded BigIntegers and are null when absent. Nothing here checks for
    // duplicates across sections.
    @XmlAttribute
    protected BigInteger sequence;
    // These Booleans are boxed so an absent attribute is kept as null. The getters substitute
    // true, and the attribute stays omitted on output.
    @XmlAttribute
    protected Boolean collapsed;
    @XmlAttribute
    protected Boolean filterByExpression;
    // Stored separately from collapsed. Setting one never updates the other, so they can disagree.
    @XmlAttribute
    protected SectionState currentState;
    @XmlAttribute
    protected BigInteger id;

    /**
     * Gets the value of the column property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the column property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ViewColumnType }
     * 
     * 
     */
    public List<ViewColumnType> getColumn() {
        // Lazily created and never returns null. An empty list writes no column elements.
        if (column == null) {
            column = new ArrayList<ViewColumnType>();
        }
        return this.column;
    }

    /**
     * Gets the value of the nls property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the nls property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getNls().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link NlsType }
     * 
     * 
     */
    public List<NlsType> getNls() {
        // Lazily created. An empty list satisfies callers but writes no nls elements.
        if (nls == null) {
            nls = new ArrayList<NlsType>();
        }
        return this.nls;
    }

    /**
     * Gets the value of the sequence property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     * 
     */
    public BigInteger getSequence() {
        return sequence;
    }

    /**
     * Sets the value of the sequence property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setSequence(BigInteger value) {
        this.sequence = value;
    }

    /**
     * Gets the value of the collapsed property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public boolean isCollapsed() {
        // An absent attribute reads as true, so a section is collapsed unless the attribute is
        // explicitly false.
        if (collapsed == null) {
            return true;
        } else {
            return collapsed;
        }
    }

    /**
     * Sets the value of the collapsed property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setCollapsed(Boolean value) {
        this.collapsed = value;
    }

    /**
     * Gets the value of the filterByExpression property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public boolean isFilterByExpression() {
        // An absent attribute reads as true.
        if (filterByExpression == null) {
            return true;
        } else {
            return filterByExpression;
        }
    }

    /**
     * Sets the value of the filterByExpression property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setFilterByExpression(Boolean value) {
        this.filterByExpression = value;
    }

    /**
     * Gets the value of the currentState property.
     * 
     * @return
     *         possible object is {@link SectionState }
     * 
     */
    public SectionState getCurrentState() {
        // Defaults to COLLAPSED when absent, matching the collapsed default. The field stays null,
        // so the attribute is still omitted on output.
        if (currentState == null) {
            return SectionState.COLLAPSED;
        } else {
            return currentState;
        }
    }

    /**
     * Sets the value of the currentState property.
     * 
     * @param value
     *            allowed object is {@link SectionState }
     * 
     */
    public void setCurrentState(SectionState value) {
        this.currentState = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     * 
     */
    public BigInteger getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setId(BigInteger value) {
        this.id = value;
    }

}
