package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A filter of a custom object instance query.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "customObjectInstanceFilterType")
public class CustomObjectInstanceFilterType {

}
