package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}TimeSheetEntry" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "timeSheetEntry"
})
@XmlRootElement(name = "TimeSheetEntries")
public class TimeSheetEntries {

	// Each entry is written as a TimeSheetEntry element directly under TimeSheetEntries, with no
	// extra wrapper. Renaming this field also means changing propOrder, or building the JAXB
	// context fails.
	@XmlElement(name = "TimeSheetEntry")
	protected List<TimeSheetEntry> timeSheetEntry;

	/**
	 * Gets the value of the timeSheetEntry property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the timeSheetEntry property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTimeSheetEntry().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TimeSheetEntry }
	 * 
	 */
	public List<TimeSheetEntry> getTimeSheetEntry() {
		// The field stays null when an unmarshalled document had no entries. An empty list and
		// null both marshal to zero child elements.
		if (timeSheetEntry == null) {
			timeSheetEntry = new ArrayList<TimeSheetEntry>();
		}
		return this.timeSheetEntry;
	}

}
