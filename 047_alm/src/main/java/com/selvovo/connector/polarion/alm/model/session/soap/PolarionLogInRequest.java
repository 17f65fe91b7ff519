/*
 * JAXB body for the LogIn element, carrying the user name and password as child elements. The
 * two-argument constructor fills both fields. The empty constructor leaves them null, since JAXB
 * needs a no-argument constructor to build instances.
 */
package com.selvovo.connector.polarion.alm.model.session.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "LogIn")
public class PolarionLogInRequest extends SoapBody {
    @XmlElement
    private String userName;

    @XmlElement
    private String password;

    public PolarionLogInRequest(@NonNull String userName, @NonNull String password) {
        this.userName = userName;
        this.password = password;
    }

    public PolarionLogInRequest() {
    }
}
