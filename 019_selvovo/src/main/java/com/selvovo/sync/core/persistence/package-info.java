/**
 * Binds this package's JAXB types to the sync model namespace with qualified elements.
 */
@XmlSchema(namespace = "http://selvovo.com/xml/ns/sync/model", elementFormDefault = XmlNsForm.QUALIFIED)
package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
