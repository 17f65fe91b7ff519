/*
 * Top-level NikuDataBus for a risk write. The constructor gives the inherited header a new
 * CaPpmNikuDataBusHeader and nests the single risk inside a risks element.
 */
package com.selvovo.connector.ca.ppm.model.xog.risk;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBusHeader;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteRiskNikuDataBus extends CaPpmNikuDataBus {

    @XmlElement(name = "risks")
    @Nullable private CaPpmWriteRiskNikuDataBusRisks risks;

    public CaPpmWriteRiskNikuDataBus(CaPpmWriteRiskNikuDataBusRisk risk) {
        // The header field comes from CaPpmNikuDataBus and is set here, so every bus built by this
        // constructor carries one.
        header = new CaPpmNikuDataBusHeader();
        this.risks = new CaPpmWriteRiskNikuDataBusRisks(risk);
    }

    @SuppressWarnings("unused")
    private CaPpmWriteRiskNikuDataBus() {
        // for jaxb
    }

}
