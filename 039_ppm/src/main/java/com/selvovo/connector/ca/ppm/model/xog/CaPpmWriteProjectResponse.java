/*
 * Response body read back from a WriteProject call. All its content comes from the inherited
 * write-response class, and XmlSeeAlso adds XogOutputWithoutNamespace to the JAXB context.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({ XogOutputWithoutNamespace.class })
@XmlRootElement(name = "WriteProjectResponse", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteProjectResponse extends CaPpmAbstractWriteResponse {

    public CaPpmWriteProjectResponse() {
    }

}
