// Stand-in for ksoap2's SoapEnvelope (no registry here serves ksoap2): holds the SOAP 1.1 body going out and coming in.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public Object bodyIn;
    public Object bodyOut;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
