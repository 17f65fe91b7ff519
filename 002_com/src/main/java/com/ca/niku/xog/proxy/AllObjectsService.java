/*
 * Declares the JAX-RPC service view that hands out AllObjectsPort proxies, either at the
 * configured address or at a given URL.
 */
package com.ca.niku.xog.proxy;

public interface AllObjectsService extends javax.xml.rpc.Service {
    public String getAllObjectsServiceAddress();

    public com.ca.niku.xog.proxy.AllObjectsPort getAllObjectsService() throws javax.xml.rpc.ServiceException;

    public com.ca.niku.xog.proxy.AllObjectsPort getAllObjectsService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
