package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The text of an expression.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "expressionText")
public class ExpressionText {

}
