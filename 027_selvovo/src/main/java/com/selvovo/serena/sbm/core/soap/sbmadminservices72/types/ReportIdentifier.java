package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReportIdentifier complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ReportIdentifier">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:sbmadminservices72}Identifier">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportIdentifier")
public class ReportIdentifier
    extends Identifier
{


}
