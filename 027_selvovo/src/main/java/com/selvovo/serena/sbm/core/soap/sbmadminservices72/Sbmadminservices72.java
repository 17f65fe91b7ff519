/*
 * JAX-WS client service for the sbmadminservices72 SOAP service, from which callers obtain a
 * Sbmadminservices72PortType proxy for making calls. At class load a static block looks up the
 * bundled WSDL on the classpath and stores it in WSDL_LOCATION. The constructors without a URL
 * argument use that location and the SERVICE name, while the others take a caller-supplied WSDL
 * URL and, optionally, a service name and features.
 */
package com.selvovo.serena.sbm.core.soap.sbmadminservices72;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "sbmadminservices72", 
                  wsdlLocation = "/wsdl/SBM_WSDL_admin_services.wsdl",
                  targetNamespace = "http://localhost:80/gsoap/sbmadminservices72.wsdl") 
public class Sbmadminservices72 extends Service {

    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://localhost:80/gsoap/sbmadminservices72.wsdl", "sbmadminservices72");
    /**
     * Port name with the same namespace and local part as SERVICE; both getSbmadminservices72
     * overloads pass it to getPort to pick the endpoint.
     */
    public final static QName Sbmadminservices72 = new QName("http://localhost:80/gsoap/sbmadminservices72.wsdl", "sbmadminservices72");
    static {
        // A leading slash makes the class-relative lookup resolve from the classpath root.
        URL url = Sbmadminservices72.class.getResource("/wsdl/SBM_WSDL_admin_services.wsdl");
        if (url == null) {
            // Second lookup through the class loader, tried only when the first one found nothing.
            url = Sbmadminservices72.class.getClassLoader().getResource("/wsdl/SBM_WSDL_admin_services.wsdl");
        } 
        // When neither lookup succeeds, only an INFO message is logged and class loading
        // continues, leaving WSDL_LOCATION null.
        if (url == null) {
            Logger.getLogger(Sbmadminservices72.class.getName())
                .log(Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "/wsdl/SBM_WSDL_admin_services.wsdl");
        }       
        WSDL_LOCATION = url;
    }

    public Sbmadminservices72(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public Sbmadminservices72(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the location resolved in the static block, so it depends on that lookup having
     * succeeded.
     */
    public Sbmadminservices72() {
        super(WSDL_LOCATION, SERVICE);
    }
    
    public Sbmadminservices72(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public Sbmadminservices72(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public Sbmadminservices72(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }    




    /**
     *
     * @return
     *     returns Sbmadminservices72PortType
     */
    @WebEndpoint(name = "sbmadminservices72")
    public Sbmadminservices72PortType getSbmadminservices72() {
        // Asks the underlying Service for a proxy implementing the port type, bound to the port
        // named above.
        return super.getPort(Sbmadminservices72, Sbmadminservices72PortType.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns Sbmadminservices72PortType
     */
    @WebEndpoint(name = "sbmadminservices72")
    public Sbmadminservices72PortType getSbmadminservices72(WebServiceFeature... features) {
        return super.getPort(Sbmadminservices72, Sbmadminservices72PortType.class, features);
    }

}
