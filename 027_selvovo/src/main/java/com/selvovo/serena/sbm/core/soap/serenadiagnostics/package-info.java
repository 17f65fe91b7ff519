/**
 * Maps this package's JAXB classes to the urn:SerenaDiagnostics namespace, with
 * namespace-qualified elements.
 */
@XmlSchema(namespace = "urn:SerenaDiagnostics", elementFormDefault = XmlNsForm.QUALIFIED)
package com.selvovo.serena.sbm.core.soap.serenadiagnostics;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
