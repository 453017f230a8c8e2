/*
 * Sends one SOAP 1.1 request per call to one fixed endpoint, in the HYT_JYAC namespace with a
 * fixed key property appended, and returns the reply's first property as text.
 */
package com.valroro.pub;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

//调用Web Service的公共方法
public class Gg_Soap {

    // 参数按 名称,值,名称,值... 传入, 返回结果的第一个属性
    public static String call(String strMethod, Object... params) throws IOException, XmlPullParserException {
        SoapObject soapObject = new SoapObject("HYT_JYAC", strMethod);
        // params alternate name and value; for example ("tabName", t, "strWhere", w) adds two
        // properties. An odd count makes params[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            soapObject.addProperty(params[i].toString(), params[i + 1]);
        }
        soapObject.addProperty("key", "YOUR_SERVICE_KEY");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE transport = new HttpTransportSE("http://api.example:8765");
        transport.call("HYT_JYAC/" + strMethod, envelope);
        // SoapFault is an IOException, so the callers' IOException catches also cover a Fault
        // reply.
        if (envelope.bodyIn instanceof SoapFault) throw (SoapFault) envelope.bodyIn;
        SoapObject response = (SoapObject) envelope.bodyIn;
        return response.getProperty(0).toString();
    }

    // 新增一条记录, values 依次对应 zd 中的字段
    public static String add(String tabName, String zd, Object... values) throws IOException, XmlPullParserException {
        // Example: the values 7, "t", "c" are sent as the text [7,"t","c"] and are matched by
        // position to the comma list in zd.
        return call("TY_Add", "tabName", tabName, "zd", zd, "values", new JSONArray(Arrays.asList(values)).toString());
    }
}
