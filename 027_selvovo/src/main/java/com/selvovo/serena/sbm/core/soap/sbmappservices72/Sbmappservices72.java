/*
 * A JAX-WS service client that finds the bundled WSDL when the class loads and hands out proxies
 * for the sbmappservices72 port. The static block resolves the WSDL resource once into
 * WSDL_LOCATION. The constructors without a URL argument use that value, while the others let a
 * caller supply a different WSDL or service name. Callers construct the service first, then call
 * getSbmappservices72 to obtain a port proxy.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "sbmappservices72", 
                  wsdlLocation = "/wsdl/SBM_WSDL_app_services.wsdl",
                  targetNamespace = "http://localhost:80/gsoap/sbmappservices72.wsdl")
public class Sbmappservices72 extends Service {

    public final static URL WSDL_LOCATION;

    public static final QName SERVICE = new QName("http://localhost:80/gsoap/sbmappservices72.wsdl", "sbmappservices72");
    /**
     * Port name used by both getters; it has the same namespace and local part as SERVICE.
     */
    public static final QName Sbmappservices72 = new QName("http://localhost:80/gsoap/sbmappservices72.wsdl", "sbmappservices72");
    static {
        URL url = Sbmappservices72.class.getResource("/wsdl/SBM_WSDL_app_services.wsdl");
        if (url == null) {
            // Falls back to the class loader when the class-relative lookup finds nothing.
            url = Sbmappservices72.class.getClassLoader().getResource("/wsdl/SBM_WSDL_app_services.wsdl");
        } 
        if (url == null) {
            Logger.getLogger(Sbmappservices72.class.getName())
                .log(Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "/wsdl/SBM_WSDL_app_services.wsdl");
        }       
        // Stays null when both lookups fail, since only an INFO message is logged, so the
        // constructors without a URL then pass null to Service.
        WSDL_LOCATION = url;
    }

    public Sbmappservices72(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public Sbmappservices72(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Sbmappservices72() {
        super(WSDL_LOCATION, SERVICE);
    }

    public Sbmappservices72(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public Sbmappservices72(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public Sbmappservices72(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns Sbmappservices72PortType
     */
    @WebEndpoint(name = "sbmappservices72")
    public Sbmappservices72PortType getSbmappservices72() {
        return super.getPort(Sbmappservices72, Sbmappservices72PortType.class);
    }

    /**
     * 
     * @param features
     *     features to configure on the proxy
     * @return
     *     returns Sbmappservices72PortType
     */
    @WebEndpoint(name = "sbmappservices72")
    public Sbmappservices72PortType getSbmappservices72(WebServiceFeature... features) {
        // Does the same port lookup as the no-argument getter, with the given features applied to
        // the returned proxy.
        return super.getPort(Sbmappservices72, Sbmappservices72PortType.class, features);
    }

}
