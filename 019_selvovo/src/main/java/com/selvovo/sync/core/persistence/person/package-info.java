/**
 * Binds this package's JAXB types to one namespace with qualified local elements.
 */
@XmlSchema(namespace = "http://selvovo.com/xml/ns/sync/person-mapping-model", elementFormDefault = XmlNsForm.QUALIFIED)
package com.selvovo.sync.core.persistence.person;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
