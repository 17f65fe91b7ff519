package com.ca.niku.xog.proxy;

/**
 * The XOGOutput element of the XOG AllObjects service: any XML content, held as message elements.
 */
public class XOGOutput implements java.io.Serializable, org.apache.axis.encoding.AnyContentType {
    private static final long serialVersionUID = 1L;

    private org.apache.axis.message.MessageElement[] _any;

    public XOGOutput() {
    }

    public XOGOutput(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }
}
