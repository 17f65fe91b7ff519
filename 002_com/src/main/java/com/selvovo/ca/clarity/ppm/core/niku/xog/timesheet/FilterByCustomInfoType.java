package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A query filter on a custom attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filterByCustomInfoType")
public class FilterByCustomInfoType {

}
