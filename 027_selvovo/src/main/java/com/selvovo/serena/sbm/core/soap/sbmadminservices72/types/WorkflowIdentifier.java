/*
 * Marks workflow identifiers for JAXB as the XML type WorkflowIdentifier, adding no fields to
 * Identifier.
 */
package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkflowIdentifier")
public class WorkflowIdentifier extends Identifier {

}
