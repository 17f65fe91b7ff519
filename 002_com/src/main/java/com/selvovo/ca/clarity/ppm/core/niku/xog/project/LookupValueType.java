package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A value of a lookup.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "lookupValueType")
public class LookupValueType {

}
