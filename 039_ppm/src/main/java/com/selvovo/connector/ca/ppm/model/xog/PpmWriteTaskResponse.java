/*
 * Root of the WriteProject reply in the object namespace; all content mapping is inherited, and
 * XmlSeeAlso registers the output type with JAXB.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso(XogOutputWithoutNamespace.class)
@XmlRootElement(name = "WriteProjectResponse", namespace = PpmXogNamespaces.OBJECT_NAMESPACE)
public class PpmWriteTaskResponse extends PpmAbstractWriteResponse {

}
