// Stand-in for ksoap2's HttpTransportSE: POSTs the envelope's bodyOut as a SOAP 1.1 request and
// parses the answer's body element into the SoapObject that bodyIn then holds, or a SoapFault for a Fault.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapObject out = (SoapObject) envelope.bodyOut;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        String tag = dotNet ? out.getName() : "n0:" + out.getName();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(ENV).append("\"><v:Body><").append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(out.getNamespace())).append("\">");
        for (int i = 0; i < out.getPropertyCount(); i++) {
            String name = out.getPropertyName(i);
            xml.append('<').append(name).append('>').append(escape(String.valueOf(out.getProperty(i))))
                    .append("</").append(name).append('>');
        }
        xml.append("</").append(tag).append("></v:Body></v:Envelope>");

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream os = con.getOutputStream()) {
            os.write(xml.toString().getBytes("UTF-8"));
        }
        InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP " + con.getResponseCode());
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser p = factory.newPullParser();
            p.setInput(in, "UTF-8");
            while (!(p.next() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace()) && "Body".equals(p.getName()))) {
                if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("no SOAP Body");
                }
            }
            p.nextTag();
            SoapObject body = new SoapObject(p.getNamespace(), p.getName());
            // Each child of the body is read as plain text, so a nested element throws
            // XmlPullParserException in this stub, unlike ksoap2, which builds nested objects for
            // it.
            while (p.nextTag() == XmlPullParser.START_TAG) {
                String name = p.getName();
                body.addProperty(name, p.nextText());
            }
            // Here a Fault's message is the text of its last child, whereas ksoap2's SoapFault
            // reports the faultstring element.
            envelope.bodyIn = "Fault".equals(body.getName())
                    ? new SoapFault(String.valueOf(body.getProperty(body.getPropertyCount() - 1))) : body;
        } finally {
            in.close();
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
