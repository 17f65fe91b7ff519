package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The select clause of a query.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "selectType")
public class SelectType {

}
