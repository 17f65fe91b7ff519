package com.selvovo.connector.ca.ppm.model.xog.portfolio;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmAbstractWriteResponse;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Response from a write portfolio request.
 */
@XmlRootElement(name = "WritePfm_portfolioResponse", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWritePortfolioResponse extends CaPpmAbstractWriteResponse {
}
