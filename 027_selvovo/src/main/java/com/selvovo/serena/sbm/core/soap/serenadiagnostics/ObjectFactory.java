package com.selvovo.serena.sbm.core.soap.serenadiagnostics;

import javax.xml.bind.annotation.XmlRegistry;

// Factory of the urn:SerenaDiagnostics types, as JAXB's schema compiler lays it out.
@XmlRegistry
public class ObjectFactory {

    public SerenaDiagnostics createSerenaDiagnostics() {
        return new SerenaDiagnostics();
    }

}
