/*
 * Background thread that fetches one page of up to 20 goods records from a SOAP web service and
 * turns them into Item_QySp objects. The caller passes user id, page, type filter, name filter,
 * Handler and a message code, then calls start(). run builds the request and its filter clause,
 * reads JSON from the first response property, and adds one item per element of "rows". It then
 * sends the given code, or 99 on an IO, XML-parse or JSON failure. getxInfo should be read only
 * after the message arrives, since the list is filled on this thread.
 */
package com.valroro.yd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Data_RyGl_SpMc extends Thread {
    private int Iuid;
    private int Ipage;
    private String strSpLxSel;
    private Context Con;
    private String strSpMcSel;
    /**
     * Replaced by the constructor's Handler; every message from run goes to that Handler.
     */
    public Handler mHandler = new Handler();
    private int xindex;

    private ArrayList<Item_QySp> xInfo = new ArrayList<Item_QySp>();
    /**
     * Scratch fields that are overwritten for each parsed record; after run they hold the last
     * record's values.
     */
    private Item_QySp item;
    private int Iqyid;
    private int Ispid;
    private String strSpMc;
    private String strSpPic;
    private int Itpsl;
    private double Dspje;
    private int Iwdbsl;
    private int Ikcsl;
    private String strSpLx;
    private String strSpJsDz;
    private int Isfby;
    private int Iyf;
    private int Ispzt;
    private String strJlSj;
    private String strJlR;
    private String strBz;
    private int Isfsh;
    private int Ixgsl;
    private int Iygsl;
    private int Igmfs;
    private String strSpMs;
    private String strGgXh;
    private int Ixsms;
    private int Ixssl;
    private int Iplsl;
    private double Dpjfs;
    private int Isfpl;
    private String strJlrTx;
    private String strLxDh;
    // 构造函数
    public Data_RyGl_SpMc(int Iuid,int Ipage, String str,String strSpMc,Handler mHandler, int index) {
        // str is the type filter and strSpMc the name filter. Both must be non-null, since run
        // calls replace and equals on them, and an empty string means no filter.
        super();
        this.mHandler = mHandler;
        this.xindex = index;
        this.Iuid  = Iuid;
        this.Ipage = Ipage;
        this.strSpLxSel = str;
        this.strSpMcSel = strSpMc;
    }

    /**
     * Returns the live list, not a copy. It is empty before run finishes, and after a failure
     * partway through the rows it keeps the records added so far.
     */
    public ArrayList<Item_QySp> getxInfo() { 	// 返回查询结果列表
        return xInfo;
    }
    @Override
    public void run() {
        // Thread.run does nothing here, because the thread was not built with a Runnable.
        super.run();

        SoapObject soapObject = new SoapObject(
                "HYT_JYAC", "TY_Select");
        // The user id is embedded in the table expression, e.g. Iuid 7 gives "A_IFN_Goods(7)".
        soapObject.addProperty("tabName", "A_IFN_Goods("+String.valueOf(Iuid)+")");
        // Every column read in the loop below must appear in this list, or getString throws
        // JSONException for that row.
        soapObject.addProperty("zd","insid,id,gname,ngdescribe,nggxh,imgurl,imgurlabbr,imgnum,pricermb," +
                        "pricewdb,reservenum,gtname,gurl,nremarks,isparcel," +
                        "postage,state,nispass,nlimitbuynum," +
                        "buycounts,nbuytype,nsellmodel,sellcounts,commentcounts,avgscore," +
                        "iscomment,nrecordtime,username,usertx,userlxdh");
        soapObject.addProperty("px","gname");
        // The page size is fixed here, so each page holds up to 20 rows ordered by gname.
        soapObject.addProperty("size","20");	//每次取20条
        soapObject.addProperty("page",Ipage);
        // 单引号转义，防止拼接到查询条件中的输入改变语句
        String strSpLxSafe = strSpLxSel.replace("'", "''");
        String strSpMcSafe = strSpMcSel.replace("'", "''");
        // Four cases pick the clause. No filters gives " and id>0". Type "A'B" with no name gives
        // " and gtname = 'A''B'". Name "x" with no type gives " and gname like '%x%'". With both
        // set, the name and type conditions are joined with and.
        if(strSpLxSel.equals("")){
            if(strSpMcSel.equals(""))
                soapObject.addProperty("strWhere", " and id>0");
            else
                soapObject.addProperty("strWhere", " and gname like '%"+strSpMcSafe+"%'");
        }
        else{
            if(strSpMcSel.equals(""))
                soapObject.addProperty("strWhere", " and gtname = '"+strSpLxSafe+"'");
            else
                soapObject.addProperty("strWhere", " and gname like '%"+strSpMcSafe+"%' and gtname = '"+strSpLxSafe+"'");
        }

        soapObject.addProperty("getcount","false");
        soapObject.addProperty("order","false");
        soapObject.addProperty("key","YOUR_SERVICE_KEY");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        // 设置envelope.bodyOut为要发送的soapObject对象
        envelope.bodyOut = soapObject;
        // 设置与.NET提供的Web service保持较好的兼容性
        envelope.dotNet = true;

        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE transport = new HttpTransportSE(
                "http://api.example:8765");
        try {
            // The SOAP action is the namespace, a slash and the method name, matching the
            // SoapObject above.
            String strSop="HYT_JYAC/TY_Select";
            // 调用Web Service
            transport.call(strSop, envelope);
            // ksoap2's SoapFault extends IOException, so a fault reply lands in the IOException
            // handler and sends 99.
            if (envelope.bodyIn instanceof SoapFault) throw (SoapFault) envelope.bodyIn;
            SoapObject response = (SoapObject) envelope.bodyIn;
            // The first property of the reply is a JSON text whose "rows" array holds one object
            // per record.
            String resultText = response.getProperty(0).toString();
            // 接受返回的JSON字符串
            JSONObject result = new JSONObject(resultText);

            // 解析查询到的所有的记录数据
            JSONArray nameList = result.getJSONArray("rows");


            // Numbers arrive as strings and are parsed field by field. A value that does not
            // parse, including JSON null read as "null", throws NumberFormatException, which none
            // of the catches below handle, so no message is sent then.
            for (int i = 0; i < nameList.length(); i++) {
                JSONObject jsonObject2 = nameList.getJSONObject(i);

                Iqyid = Integer.parseInt(jsonObject2.getString("insid")
                        .toString());
                Ispid = Integer.parseInt(jsonObject2.getString("id")
                        .toString());
                strSpMc = jsonObject2.getString("gname").toString();
                strSpPic = jsonObject2.getString("imgurl").toString();
                Itpsl = Integer.parseInt(jsonObject2.getString("imgnum")
                        .toString());
                Dspje = Double.parseDouble(jsonObject2.getString("pricermb")
                        .toString());
                Iwdbsl = Integer.parseInt(jsonObject2.getString("pricewdb")
                        .toString());
                Ikcsl = Integer.parseInt(jsonObject2.getString("reservenum")
                        .toString());

                strSpLx = jsonObject2.getString("gtname").toString();
                strSpJsDz = jsonObject2.getString("gurl").toString();
                Isfby = Integer.parseInt(jsonObject2.getString("isparcel")
                        .toString());
                Iyf = Integer.parseInt(jsonObject2.getString("postage")
                        .toString());
                Ispzt = Integer.parseInt(jsonObject2.getString("state")
                        .toString());
                strJlSj = jsonObject2.getString("nrecordtime").toString();
                strJlR = jsonObject2.getString("username").toString();
                strBz = jsonObject2.getString("nremarks").toString();
                Isfsh = Integer.parseInt(jsonObject2.getString("nispass")
                        .toString());
                Ixgsl = Integer.parseInt(jsonObject2.getString("nlimitbuynum")
                        .toString());
                Iygsl = Integer.parseInt(jsonObject2.getString("buycounts")
                        .toString());
                Igmfs = Integer.parseInt(jsonObject2.getString("nbuytype")
                        .toString());
                strSpMs = jsonObject2.getString("ngdescribe").toString();

                strGgXh = jsonObject2.getString("nggxh").toString();

                Ixsms = Integer.parseInt(jsonObject2.getString("nsellmodel")
                        .toString());
                Ixssl = Integer.parseInt(jsonObject2.getString("sellcounts")
                        .toString());

                Iplsl = Integer.parseInt(jsonObject2.getString("commentcounts")
                        .toString());

                Dpjfs = Double.parseDouble(jsonObject2.getString("avgscore")
                        .toString());
                Isfpl = Integer.parseInt(jsonObject2.getString("iscomment")
                        .toString());
                strJlrTx = jsonObject2.getString("usertx").toString();
                strLxDh = jsonObject2.getString("userlxdh").toString();

                // Arguments are positional and must follow Item_QySp's parameter order exactly;
                // many share a type, so a swap still compiles.
                item = new Item_QySp(Iqyid, Ispid, strSpMc, strSpPic, Itpsl,
                        Dspje, Iwdbsl, Ikcsl, strSpLx, strSpJsDz, Isfby, Iyf,
                        Ispzt, strJlSj, strJlR, strBz, Isfsh, Ixgsl, Iygsl,
                        Igmfs, strSpMs, strGgXh, Ixsms, Ixssl, Iplsl, Dpjfs,
                        Isfpl, strJlrTx, strLxDh);

                xInfo.add(item);
            }


            // The success message carries only what = xindex; the data itself is fetched through
            // getxInfo.
            Message msg = new Message();
            msg.what = xindex;
            mHandler.sendMessage(msg);
        } catch (IOException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 99;
            mHandler.sendMessage(msg);
        } catch (XmlPullParserException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 99;
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 99;
            mHandler.sendMessage(msg);
        }
    }
}
