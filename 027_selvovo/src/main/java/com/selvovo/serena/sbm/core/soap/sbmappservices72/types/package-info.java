/**
 * Places this package's JAXB types in the urn:sbmappservices72 namespace and namespace-qualifies
 * their local elements.
 */
@XmlSchema(namespace = "urn:sbmappservices72", elementFormDefault = XmlNsForm.QUALIFIED)
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
