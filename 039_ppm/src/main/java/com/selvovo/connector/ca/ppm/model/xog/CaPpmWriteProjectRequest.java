/*
 * SOAP body for a project write. It marshals as the WriteProject root element in the XOG Object
 * namespace and carries the project data bus as its NikuDataBus child; the no-argument constructor
 * is only for JAXB.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "WriteProject", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteProjectRequest extends SoapBody {

    @XmlElement(name = "NikuDataBus")
    @Nullable
    private CaPpmWriteProjectNikuDataBus nikuDataBus;
    
    public CaPpmWriteProjectRequest(CaPpmWriteProjectNikuDataBus readProjectNikuDataBus){
        this.nikuDataBus = readProjectNikuDataBus;
    }
    
    @SuppressWarnings("unused")
    private CaPpmWriteProjectRequest(){
    }
}
