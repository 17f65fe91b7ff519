/**
 * Binds this package's JAXB types to namespace urn:sbmadminservices72 with namespace-qualified
 * elements.
 */
@XmlSchema(namespace = "urn:sbmadminservices72", elementFormDefault = XmlNsForm.QUALIFIED)
package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
