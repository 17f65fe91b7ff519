/*
 * Binds the WriteProjectResponse element in the XOG object namespace to the shared write-response
 * base, and @XmlSeeAlso also registers XogOutputWithoutNamespace with JAXB.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso(XogOutputWithoutNamespace.class)
@XmlRootElement(name = "WriteProjectResponse", namespace = CaPpmXogNamespaces.OBJECT_NAMESPACE)
public class CaPpmWriteTaskResponse extends CaPpmAbstractWriteResponse {
}
