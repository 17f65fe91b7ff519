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
 * This object defines the basic parameters for a view descriptor field.
 * 
 * 
 * <p>
 * Java class for ViewFieldDescriptorType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewFieldDescriptorType", propOrder = { "nls", "instruction", "toolTip", "select", "link", "image",
        "param", "defaultValue", "obsBrowseValue", "skillBrowseValue", "availBrowseValue", "timeBrowseValue",
        "description", "dynamicLookupParam", "dynamicLookupParamMap" })
public class ViewFieldDescriptorType {

    // nls is the only child element marked required, yet the list may be empty and nothing here
    // demands an entry. The propOrder list above fixes the element order on output, so a new
    // element field must be named there too.
    @XmlElement(required = true)
    protected List<NlsType> nls;
    // instruction, toolTip and description are optional repeating NlsType elements. Each stays
    // null until its getter creates it.
    protected List<NlsType> instruction;
    protected List<NlsType> toolTip;
    // Single child elements such as select, image and defaultValue are null when absent, and their
    // getters return them as they are.
    protected SelectType select;
    // link and param are repeating elements. An empty list and null both marshal to no elements.
    protected List<ViewLinkType> link;
    protected ImageType image;
    protected List<ParamType> param;
    protected DefaultValueType defaultValue;
    // obsBrowseValue repeats, while the other browse values beside it are single elements that may
    // be null.
    protected List<ObsBrowseValueType> obsBrowseValue;
    protected SkillBrowseValueType skillBrowseValue;
    protected AvailBrowseValueType availBrowseValue;
    protected TimeBrowseValueType timeBrowseValue;
    protected List<NlsType> description;
    // dynamicLookupParam and dynamicLookupParamMap are separate lists, and nothing here keeps
    // their sizes or contents in step.
    protected List<DynamicLookupParamType> dynamicLookupParam;
    protected List<DynamicLookupParamMapType> dynamicLookupParamMap;
    // attributeCode and widgetType are marked required for the schema. The setters still accept
    // null, and nothing here checks it.
    @XmlAttribute(required = true)
    protected String attributeCode;
    // id and labelPkId are unbounded BigIntegers and are null when the attribute is absent.
    @XmlAttribute
    protected BigInteger id;
    @XmlAttribute
    protected BigInteger labelPkId;
    @XmlAttribute(required = true)
    protected WidgetType widgetType;
    // The Boolean attributes from here through enterOnce have no default. Their getters return
    // null when absent, so using one straight in a condition throws NullPointerException.
    @XmlAttribute
    protected Boolean required;
    @XmlAttribute
    protected Boolean presenceRequired;
    // width has no range check here, so zero, negative or very large values pass through
    // unchanged.
    @XmlAttribute
    protected BigInteger width;
    @XmlAttribute
    protected Boolean unique;
    @XmlAttribute
    protected Boolean virtual;
    @XmlAttribute
    protected Boolean hidden;
    @XmlAttribute
    protected Boolean midnightDate;
    @XmlAttribute
    protected Boolean readOnly;
    @XmlAttribute
    protected Boolean locked;
    @XmlAttribute
    protected Boolean enterOnce;
    // extType is taken as free text, not checked against any list.
    @XmlAttribute
    protected String extType;
    // decimals and dataSize are unbounded BigIntegers. Conversions such as intValue() silently
    // truncate values beyond the int range.
    @XmlAttribute
    protected BigInteger decimals;
    @XmlAttribute
    protected BigInteger dataSize;
    // maxValue and minValue are kept as unparsed strings. Nothing here parses them or checks that
    // minValue does not exceed maxValue.
    @XmlAttribute
    protected String maxValue;
    @XmlAttribute
    protected String minValue;
    // numRows, numCols and instructionPosition are null when absent, and no range is applied.
    @XmlAttribute
    protected BigInteger numRows;
    @XmlAttribute
    protected BigInteger numCols;
    @XmlAttribute
    protected BigInteger instructionPosition;
    @XmlAttribute
    protected String lookupType;
    // multiValued, currencyConnected and fixedWidget are nullable Booleans with no default, like
    // the group above.
    @XmlAttribute
    protected Boolean multiValued;
    @XmlAttribute
    protected String currencyAttribute;
    @XmlAttribute
    protected Boolean currencyConnected;
    @XmlAttribute
    protected Boolean fixedWidget;
    // Null when the attribute is absent, because the getter applies no default.
    @XmlAttribute
    protected ExtendedWidgetType extendedWidgetType;
    // dependentEntry, dependentExit and dependentParentLookup are plain strings. Nothing here ties
    // them together or checks that the lookups they name exist.
    @XmlAttribute
    protected String dependentEntry;
    @XmlAttribute
    protected String dependentExit;
    @XmlAttribute
    protected String dependentParentLookup;
    // Stored as text. Nothing here compiles or validates the expression.
    @XmlAttribute
    protected String xpathExpression;
    // From here on, each Boolean getter returns a primitive boolean with a default for an absent
    // attribute. The fields stay null, so the attributes are still omitted on output.
    @XmlAttribute
    protected Boolean notEqualXPath;
    @XmlAttribute
    protected Boolean aggregate;
    @XmlAttribute
    protected Boolean forceLocalize;
    @XmlAttribute
    protected Boolean showValue;
    @XmlAttribute
    protected Boolean modeEnabledLookup;
    @XmlAttribute
    protected Boolean active;
    @XmlAttribute
    protected Boolean isMVLookup;
    @XmlAttribute
    protected Boolean isAutonumbered;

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
        // Created on first call so callers never get null. Note that an empty list satisfies this
        // getter but marshals with no nls elements even though they are marked required.
        if (nls == null) {
            nls = new ArrayList<NlsType>();
        }
        return this.nls;
    }

    /**
     * Gets the value of the instruction property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the instruction property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getInstruction().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link NlsType }
     * 
     * 
     */
    public List<NlsType> getInstruction() {
        // Lazily created so that getInstruction().add(...) always works. An empty list writes
        // nothing.
        if (instruction == null) {
            instruction = new ArrayList<NlsType>();
        }
        return this.instruction;
    }

    /**
     * Gets the value of the toolTip property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the toolTip property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getToolTip().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link NlsType }
     * 
     * 
     */
    public List<NlsType> getToolTip() {
        // Lazily created like the other list getters, and never returns null.
        if (toolTip == null) {
            toolTip = new ArrayList<NlsType>();
        }
        return this.toolTip;
    }

    /**
     * Gets the value of the select property.
     * 
     * @return
     *         possible object is {@link SelectType }
     * 
     */
    public SelectType getSelect() {
        // Null when the element is absent. No empty SelectType is created on demand, unlike the
        // list getters.
        return select;
    }

    /**
     * Sets the value of the select property.
     * 
     * @param value
     *            allowed object is {@link SelectType }
     * 
     */
    public void setSelect(SelectType value) {
        this.select = value;
    }

    /**
     * Gets the value of the link property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the link property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getLink().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ViewLinkType }
     * 
     * 
     */
    public List<ViewLinkType> getLink() {
        // Lazily created. Items are written in list order.
        if (link == null) {
            link = new ArrayList<ViewLinkType>();
        }
        return this.link;
    }

    /**
     * Gets the value of the image property.
     * 
     * @return
     *         possible object is {@link ImageType }
     * 
     */
    public ImageType getImage() {
        return image;
    }

    /**
     * Sets the value of the image property.
     * 
     * @param value
     *            allowed object is {@link ImageType }
     * 
     */
    public void setImage(ImageType value) {
        this.image = value;
    }

    /**
     * Gets the value of the param property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the param property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getParam().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ParamType }
     * 
     * 
     */
    public List<ParamType> getParam() {
        // Lazily created. Items are written as param elements in list order.
        if (param == null) {
            param = new ArrayList<ParamType>();
        }
        return this.param;
    }

    /**
     * Gets the value of the defaultValue property.
     * 
     * @return
     *         possible object is {@link DefaultValueType }
     * 
     */
    public DefaultValueType getDefaultValue() {
        // Null when the element is absent, and no default object is supplied.
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     * 
     * @param value
     *            allowed object is {@link DefaultValueType }
     * 
     */
    public void setDefaultValue(DefaultValueType value) {
        this.defaultValue = value;
    }

    /**
     * Gets the value of the obsBrowseValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the obsBrowseValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getObsBrowseValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ObsBrowseValueType }
     * 
     * 
     */
    public List<ObsBrowseValueType> getObsBrowseValue() {
        // Lazily created and never returns null. An empty list writes no elements.
        if (obsBrowseValue == null) {
            obsBrowseValue = new ArrayList<ObsBrowseValueType>();
        }
        return this.obsBrowseValue;
    }

    /**
     * Gets the value of the skillBrowseValue property.
     * 
     * @return
     *         possible object is {@link SkillBrowseValueType }
     * 
     */
    public SkillBrowseValueType getSkillBrowseValue() {
        // skillBrowseValue, availBrowseValue and timeBrowseValue each hold at most one element and
        // may be null.
        return skillBrowseValue;
    }

    /**
     * Sets the value of the skillBrowseValue property.
     * 
     * @param value
     *            allowed object is {@link SkillBrowseValueType }
     * 
     */
    public void setSkillBrowseValue(SkillBrowseValueType value) {
        this.skillBrowseValue = value;
    }

    /**
     * Gets the value of the availBrowseValue property.
     * 
     * @return
     *         possible object is {@link AvailBrowseValueType }
     * 
     */
    public AvailBrowseValueType getAvailBrowseValue() {
        return availBrowseValue;
    }

    /**
     * Sets the value of the availBrowseValue property.
     * 
     * @param value
     *            allowed object is {@link AvailBrowseValueType }
     * 
     */
    public void setAvailBrowseValue(AvailBrowseValueType value) {
        this.availBrowseValue = value;
    }

    /**
     * Gets the value of the timeBrowseValue property.
     * 
     * @return
     *         possible object is {@link TimeBrowseValueType }
     * 
     */
    public TimeBrowseValueType getTimeBrowseValue() {
        return timeBrowseValue;
    }

    /**
     * Sets the value of the timeBrowseValue property.
     * 
     * @param value
     *            allowed object is {@link TimeBrowseValueType }
     * 
     */
    public void setTimeBrowseValue(TimeBrowseValueType value) {
        this.timeBrowseValue = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the description property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDescription().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link NlsType }
     * 
     * 
     */
    public List<NlsType> getDescription() {
        // Lazily created. Entries are written as description elements in list order.
        if (description == null) {
            description = new ArrayList<NlsType>();
        }
        return this.description;
    }

    /**
     * Gets the value of the dynamicLookupParam property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the dynamicLookupParam property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDynamicLookupParam().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link DynamicLookupParamType }
     * 
     * 
     */
    public List<DynamicLookupParamType> getDynamicLookupParam() {
        // Lazily created. Nothing here checks its length against dynamicLookupParamMap.
        if (dynamicLookupParam == null) {
            dynamicLookupParam = new ArrayList<DynamicLookupParamType>();
        }
        return this.dynamicLookupParam;
    }

    /**
     * Gets the value of the dynamicLookupParamMap property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the dynamicLookupParamMap property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDynamicLookupParamMap().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link DynamicLookupParamMapType }
     * 
     * 
     */
    public List<DynamicLookupParamMapType> getDynamicLookupParamMap() {
        // Lazily created and never returns null.
        if (dynamicLookupParamMap == null) {
            dynamicLookupParamMap = new ArrayList<DynamicLookupParamMapType>();
        }
        return this.dynamicLookupParamMap;
    }

    /**
     * Gets the value of the attributeCode property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getAttributeCode() {
        // May return null despite the required marking, because nothing checks it before
        // marshalling.
        return attributeCode;
    }

    /**
     * Sets the value of the attributeCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAttributeCode(String value) {
        this.attributeCode = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     * 
     */
    public BigInteger getId() {
        // Null when the attribute is absent, and no default id is assigned here.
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

    /**
     * Gets the value of the labelPkId property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     * 
     */
    public BigInteger getLabelPkId() {
        return labelPkId;
    }

    /**
     * Sets the value of the labelPkId property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setLabelPkId(BigInteger value) {
        this.labelPkId = value;
    }

    /**
     * Gets the value of the widgetType property.
     * 
     * @return
     *         possible object is {@link WidgetType }
     * 
     */
    public WidgetType getWidgetType() {
        // May return null despite the required marking.
        return widgetType;
    }

    /**
     * Sets the value of the widgetType property.
     * 
     * @param value
     *            allowed object is {@link WidgetType }
     * 
     */
    public void setWidgetType(WidgetType value) {
        this.widgetType = value;
    }

    /**
     * Gets the value of the required property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isRequired() {
        // Returns null, not false, when the attribute is absent.
        return required;
    }

    /**
     * Sets the value of the required property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setRequired(Boolean value) {
        this.required = value;
    }

    /**
     * Gets the value of the presenceRequired property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isPresenceRequired() {
        // Returns null when the attribute is absent, and is independent of the required field.
        return presenceRequired;
    }

    /**
     * Sets the value of the presenceRequired property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setPresenceRequired(Boolean value) {
        this.presenceRequired = value;
    }

    /**
     * Gets the value of the width property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     * 
     */
    public BigInteger getWidth() {
        return width;
    }

    /**
     * Sets the value of the width property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setWidth(BigInteger value) {
        this.width = value;
    }

    /**
     * Gets the value of the unique property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isUnique() {
        // Returns null when the attribute is absent. Nothing here enforces uniqueness.
        return unique;
    }

    /**
     * Sets the value of the unique property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setUnique(Boolean value) {
        this.unique = value;
    }

    /**
     * Gets the value of the virtual property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isVirtual() {
        // Returns null when the attribute is absent.
        return virtual;
    }

    /**
     * Sets the value of the virtual property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setVirtual(Boolean value) {
        this.virtual = value;
    }

    /**
     * Gets the value of the hidden property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isHidden() {
        // Returns null when the attribute is absent, so callers must treat null separately from
        // false.
        return hidden;
    }

    /**
     * Sets the value of the hidden property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setHidden(Boolean value) {
        this.hidden = value;
    }

    /**
     * Gets the value of the midnightDate property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isMidnightDate() {
        // Returns null when the attribute is absent.
        return midnightDate;
    }

    /**
     * Sets the value of the midnightDate property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setMidnightDate(Boolean value) {
        this.midnightDate = value;
    }

    /**
     * Gets the value of the readOnly property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isReadOnly() {
        // Returns null when the attribute is absent. Setting it does not block the other setters.
        return readOnly;
    }

    /**
     * Sets the value of the readOnly property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setReadOnly(Boolean value) {
        this.readOnly = value;
    }

    /**
     * Gets the value of the locked property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isLocked() {
        // Returns null when the attribute is absent. Nothing here prevents changes to a locked
        // descriptor.
        return locked;
    }

    /**
     * Sets the value of the locked property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setLocked(Boolean value) {
        this.locked = value;
    }

    /**
     * Gets the value of the enterOnce property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isEnterOnce() {
        // Returns null when the attribute is absent. Nothing here limits how often setters are
        // called.
        return enterOnce;
    }

    /**
     * Sets the value of the enterOnce property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setEnterOnce(Boolean value) {
        this.enterOnce = value;
    }

    /**
     * Gets the value of the extType property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getExtType() {
        return extType;
    }

    /**
     * Sets the value of the extType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setExtType(String value) {
        this.extType = value;
    }

    /**
     * Gets the value of the decimals property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     * 
     */
    public BigInteger getDecimals() {
        // Null when absent. No range is enforced, so a negative value is kept as given.
        return decimals;
    }

    /**
     * Sets the value of the decimals property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setDecimals(BigInteger value) {
        this.decimals = value;
    }

    /**
     * Gets the value of the dataSize property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     * 
     */
    public BigInteger getDataSize() {
        return dataSize;
    }

    /**
     * Sets the value of the dataSize property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setDataSize(BigInteger value) {
        this.dataSize = value;
    }

    /**
     * Gets the value of the maxValue property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getMaxValue() {
        // Returned exactly as stored, and may be null.
        return maxValue;
    }

    /**
     * Sets the value of the maxValue property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMaxValue(String value) {
        this.maxValue = value;
    }

    /**
     * Gets the value of the minValue property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getMinValue() {
        return minValue;
    }

    /**
     * Sets the value of the minValue property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMinValue(String value) {
        this.minValue = value;
    }

    /**
     * Gets the value of the numRows property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     * 
     */
    public BigInteger getNumRows() {
        return numRows;
    }

    /**
     * Sets the value of the numRows property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setNumRows(BigInteger value) {
        this.numRows = value;
    }

    /**
     * Gets the value of the numCols property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     * 
     */
    public BigInteger getNumCols() {
        return numCols;
    }

    /**
     * Sets the value of the numCols property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setNumCols(BigInteger value) {
        this.numCols = value;
    }

    /**
     * Gets the value of the instructionPosition property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     * 
     */
    public BigInteger getInstructionPosition() {
        return instructionPosition;
    }

    /**
     * Sets the value of the instructionPosition property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setInstructionPosition(BigInteger value) {
        this.instructionPosition = value;
    }

    /**
     * Gets the value of the lookupType property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getLookupType() {
        return lookupType;
    }

    /**
     * Sets the value of the lookupType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLookupType(String value) {
        this.lookupType = value;
    }

    /**
     * Gets the value of the multiValued property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isMultiValued() {
        // Returns null when the attribute is absent. It is independent of isMVLookup, which
        // defaults to false.
        return multiValued;
    }

    /**
     * Sets the value of the multiValued property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setMultiValued(Boolean value) {
        this.multiValued = value;
    }

    /**
     * Gets the value of the currencyAttribute property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getCurrencyAttribute() {
        return currencyAttribute;
    }

    /**
     * Sets the value of the currencyAttribute property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCurrencyAttribute(String value) {
        this.currencyAttribute = value;
    }

    /**
     * Gets the value of the currencyConnected property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isCurrencyConnected() {
        // Returns null when the attribute is absent. It is not kept in step with
        // currencyAttribute.
        return currencyConnected;
    }

    /**
     * Sets the value of the currencyConnected property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setCurrencyConnected(Boolean value) {
        this.currencyConnected = value;
    }

    /**
     * Gets the value of the fixedWidget property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isFixedWidget() {
        // Returns null when the attribute is absent.
        return fixedWidget;
    }

    /**
     * Sets the value of the fixedWidget property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setFixedWidget(Boolean value) {
        this.fixedWidget = value;
    }

    /**
     * Gets the value of the extendedWidgetType property.
     * 
     * @return
     *         possible object is {@link ExtendedWidgetType }
     * 
     */
    public ExtendedWidgetType getExtendedWidgetType() {
        return extendedWidgetType;
    }

    /**
     * Sets the value of the extendedWidgetType property.
     * 
     * @param value
     *            allowed object is {@link ExtendedWidgetType }
     * 
     */
    public void setExtendedWidgetType(ExtendedWidgetType value) {
        this.extendedWidgetType = value;
    }

    /**
     * Gets the value of the dependentEntry property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getDependentEntry() {
        return dependentEntry;
    }

    /**
     * Sets the value of the dependentEntry property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDependentEntry(String value) {
        this.dependentEntry = value;
    }

    /**
     * Gets the value of the dependentExit property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getDependentExit() {
        return dependentExit;
    }

    /**
     * Sets the value of the dependentExit property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDependentExit(String value) {
        this.dependentExit = value;
    }

    /**
     * Gets the value of the dependentParentLookup property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getDependentParentLookup() {
        return dependentParentLookup;
    }

    /**
     * Sets the value of the dependentParentLookup property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDependentParentLookup(String value) {
        this.dependentParentLookup = value;
    }

    /**
     * Gets the value of the xpathExpression property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getXpathExpression() {
        // Returned exactly as stored, without evaluation.
        return xpathExpression;
    }

    /**
     * Sets the value of the xpathExpression property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setXpathExpression(String value) {
        this.xpathExpression = value;
    }

    /**
     * Gets the value of the notEqualXPath property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public boolean isNotEqualXPath() {
        // An absent attribute reads as false.
        if (notEqualXPath == null) {
            return false;
        } else {
            return notEqualXPath;
        }
    }

    /**
     * Sets the value of the notEqualXPath property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setNotEqualXPath(Boolean value) {
        this.notEqualXPath = value;
    }

    /**
     * Gets the value of the aggregate property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public boolean isAggregate() {
        // An absent attribute reads as false.
        if (aggregate == null) {
            return false;
        } else {
            return aggregate;
        }
    }

    /**
     * Sets the value of the aggregate property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setAggregate(Boolean value) {
        this.aggregate = value;
    }

    /**
     * Gets the value of the forceLocalize property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public boolean isForceLocalize() {
        // An absent attribute reads as false.
        if (forceLocalize == null) {
            return false;
        } else {
            return forceLocalize;
        }
    }

    /**
     * Sets the value of the forceLocalize property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setForceLocalize(Boolean value) {
        this.forceLocalize = value;
    }

    /**
     * Gets the value of the showValue property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public boolean isShowValue() {
        // Unlike its neighbours, an absent attribute reads as true here.
        if (showValue == null) {
            return true;
        } else {
            return showValue;
        }
    }

    /**
     * Sets the value of the showValue property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setShowValue(Boolean value) {
        this.showValue = value;
    }

    /**
     * Gets the value of the modeEnabledLookup property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public boolean isModeEnabledLookup() {
        // An absent attribute reads as false.
        if (modeEnabledLookup == null) {
            return false;
        } else {
            return modeEnabledLookup;
        }
    }

    /**
     * Sets the value of the modeEnabledLookup property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setModeEnabledLookup(Boolean value) {
        this.modeEnabledLookup = value;
    }

    /**
     * Gets the value of the active property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public boolean isActive() {
        // An absent attribute reads as true, so a descriptor counts as active unless the attribute
        // is explicitly false.
        if (active == null) {
            return true;
        } else {
            return active;
        }
    }

    /**
     * Sets the value of the active property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setActive(Boolean value) {
        this.active = value;
    }

    /**
     * Gets the value of the isMVLookup property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public boolean isIsMVLookup() {
        // An absent attribute reads as false. It is independent of the nullable multiValued
        // attribute.
        if (isMVLookup == null) {
            return false;
        } else {
            return isMVLookup;
        }
    }

    /**
     * Sets the value of the isMVLookup property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIsMVLookup(Boolean value) {
        this.isMVLookup = value;
    }

    /**
     * Gets the value of the isAutonumbered property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public boolean isIsAutonumbered() {
        // An absent attribute reads as false.
        if (isAutonumbered == null) {
            return false;
        } else {
            return isAutonumbered;
        }
    }

    /**
     * Sets the value of the isAutonumbered property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIsAutonumbered(Boolean value) {
        this.isAutonumbered = value;
    }

}
