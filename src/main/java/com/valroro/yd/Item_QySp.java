/*
 * Holds one goods record as parsed by Data_RyGl_SpMc and displayed by Adp_QySp. All 29 fields are
 * set once in the constructor and read through getters, and there are no setters. Serializable
 * lets instances be written with Java serialization. Because no serialVersionUID is declared, the
 * default one changes whenever the class shape changes.
 */
package com.valroro.yd;

import java.io.Serializable;

public class Item_QySp implements Serializable{

    private int Iqyid;
    private int Ispid;
    /**
     * Shown by the adapter after the type in brackets.
     */
    private String strSpMc;
    private String strSpPic;
    private int Itpsl;
    private double Dspje;
    /**
     * Shown by the adapter inside the deduction label.
     */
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
    /**
     * The adapter hides its limit label when this is 0 and shows "限购N个" otherwise.
     */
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

    public Item_QySp(int Iqyid,int Ispid,String strSpMc,String strSpPic,int Itpsl,double Dspje,int Iwdbsl,
                     int Ikcsl,String strSpLx,String strSpJsDz,int Isfby,int Iyf,int Ispzt,String strJlSj,
                     String strJlR,String strBz,int Isfsh,int Ixgsl,int Iygsl,int Igmfs,String strSpMs,
                     String strGgXh, int Ixsms, int Ixssl,int Iplsl,double Dpjfs,int Isfpl,String strJlrTx,
                     String strLxDh){
        // All parameters are positional. Data_RyGl_SpMc's call must list values in this same
        // order, because two ints or two Strings swapped still compile and silently land in the
        // wrong fields.
        this.Dpjfs = Dpjfs;
        this.Isfpl = Isfpl;
        this.strJlrTx = strJlrTx;
        this.strLxDh = strLxDh;
        this.Igmfs = Igmfs;
        this.Ixsms = Ixsms;
        this.Ixssl = Ixssl;
        this.Iplsl = Iplsl;
        this.strSpMs = strSpMs;
        this.strGgXh = strGgXh;

        this.Iqyid =Iqyid;
        this.Ispid = Ispid;
        this.strSpMc = strSpMc;
        this.strSpPic = strSpPic;
        this.Itpsl = Itpsl;
        this.Dspje = Dspje;
        this.Iwdbsl = Iwdbsl;
        this.Ikcsl = Ikcsl;
        this.strSpLx = strSpLx;
        this.strSpJsDz= strSpJsDz;
        this.Isfby = Isfby;
        this.Iyf = Iyf;
        this.Ispzt = Ispzt;
        this.strJlSj = strJlSj;
        this.strJlR = strJlR;
        this.strBz = strBz;
        this.Isfsh = Isfsh;
        this.Ixgsl = Ixgsl;
        this.Iygsl = Iygsl;
    }


    public double getDpjfs(){
        return Dpjfs;
    }

    public int getIsfpl(){
        return Isfpl;
    }

    public String getstrJlrTx(){
        return strJlrTx;
    }

    public String getstrLxDh(){
        return strLxDh;
    }


    public int getIxsms(){
        return Ixsms;
    }


    public int getIqyid(){
        return Iqyid;
    }

    public int getIspid(){
        return Ispid;
    }
    public String getstrSpMc() {
        return strSpMc;
    }

    public String getstrSpPic() {
        return strSpPic;
    }

    public int getItpsl() {
        return Itpsl;
    }

    public double getDspje() {
        return Dspje;
    }

    public int getIwdbsl() {
        return Iwdbsl;
    }

    public int getIkcsl() {
        return Ikcsl;
    }

    /**
     * Read by the adapter as the bracketed prefix of the row title.
     */
    public String getstrSpLx(){
        return strSpLx;
    }


    public String getstrSpJsDz(){
        return strSpJsDz;
    }
    public int getIsfby() {
        return Isfby;
    }

    public int getIyf() {
        return Iyf;
    }

    public int getIspzt() {
        return Ispzt;
    }

    public String getstrJlSj(){
        return strJlSj;
    }

    public String getstrJlR(){
        return strJlR;
    }
    public String getstrBz(){
        return strBz;
    }

    public int getIsfsh() {
        return Isfsh;
    }
    /**
     * Zero is the adapter's case for hiding the limit label.
     */
    public int getIxgsl() {
        return Ixgsl;
    }
    public int getIygsl() {
        return Iygsl;
    }

    public String getstrGgXh(){
        return strGgXh;
    }

    public String getstrSpMs(){
        return strSpMs;
    }
    public int getIgmfs() {
            return Igmfs;
    }

    public int getIxssl(){
        return Ixssl;
    }
    public int getIplsl(){
        return Iplsl;
    }
}
