// Stand-in for ksoap2's SoapFault: a SOAP Fault answer, which the envelope's bodyIn then holds.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
