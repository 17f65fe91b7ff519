/*
 * Wrapper that puts one risk element inside risks, giving the bus the nesting risks/risk.
 */
package com.selvovo.connector.ca.ppm.model.xog.risk;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteRiskNikuDataBusRisks {

    @XmlElement(name = "risk")
    @Nullable CaPpmWriteRiskNikuDataBusRisk risk;

    public CaPpmWriteRiskNikuDataBusRisks(CaPpmWriteRiskNikuDataBusRisk risk) {
        this.risk = risk;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteRiskNikuDataBusRisks() {
        // for jaxb
    }

}
