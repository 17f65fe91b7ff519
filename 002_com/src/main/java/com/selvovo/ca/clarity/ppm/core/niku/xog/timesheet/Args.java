package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The args element of a XOG widget or link.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Args {

}
