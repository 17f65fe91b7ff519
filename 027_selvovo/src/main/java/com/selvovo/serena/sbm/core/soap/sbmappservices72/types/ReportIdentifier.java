/*
 * Binds the ReportIdentifier schema type to Java through JAXB field access; it declares no mapped
 * fields of its own, so its XML content comes from Identifier.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ReportIdentifier complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportIdentifier")
public class ReportIdentifier extends Identifier implements Serializable {

	/**
	 * Fixed version number for Java serialization of this class.
	 */
	private final static long serialVersionUID = -7946210449913835927L;

}
