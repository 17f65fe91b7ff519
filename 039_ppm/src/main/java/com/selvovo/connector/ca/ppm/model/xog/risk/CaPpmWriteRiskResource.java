/*
 * Maps the WriteRiskResponse root element; every field and all parsing come from
 * CaPpmAbstractWriteResponse.
 */
package com.selvovo.connector.ca.ppm.model.xog.risk;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmAbstractWriteResponse;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "WriteRiskResponse", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteRiskResource extends CaPpmAbstractWriteResponse {

}
