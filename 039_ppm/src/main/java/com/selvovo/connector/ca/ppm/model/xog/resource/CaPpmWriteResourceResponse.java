/*
 * Maps the WriteResourceResponse root element; every field and all parsing come from
 * CaPpmAbstractWriteResponse.
 */
package com.selvovo.connector.ca.ppm.model.xog.resource;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmAbstractWriteResponse;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "WriteResourceResponse", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteResourceResponse extends CaPpmAbstractWriteResponse {

}
