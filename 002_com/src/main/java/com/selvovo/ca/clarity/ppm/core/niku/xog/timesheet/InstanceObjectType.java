package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The object of a custom object instance.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "instanceObjectType")
public class InstanceObjectType {

}
