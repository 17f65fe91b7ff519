/*
 * Empty SOAP body class bound to the LogInResponse element; it maps no child fields.
 */
package com.selvovo.connector.polarion.alm.model.session.soap;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "LogInResponse")
public class PolarionLogInResponse extends SoapBody {

}
