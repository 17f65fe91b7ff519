/*
 * Binds the WriteAssetResponse element in the XOG object namespace to the shared write-response
 * base, adding no fields of its own.
 */
package com.selvovo.connector.ca.ppm.model.xog.asset;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmAbstractWriteResponse;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmXogNamespaces;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "WriteAssetResponse", namespace = CaPpmXogNamespaces.OBJECT_NAMESPACE)
public class CaPpmWriteAssetResponse extends CaPpmAbstractWriteResponse {
}
