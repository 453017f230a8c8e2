// Stand-in for the app's backend, which can't be had here: the .NET SOAP 1.1 web service (namespace HYT_JYAC,
// http://api.example:8765) with its database, the SMS provider behind its SendMSM method (not rebuilt: texts
// are printed and kept in SMS), and the picture server (http://api.example:8803). A small working replacement:
// every answer comes from an in-memory H2 database (schema and seed rows in ../schema.sql) through SQL.
// stubs/hosts maps api.example to 127.0.0.1. Run: mvn -q test-compile exec:java (see README).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.sql.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Backend {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static Connection db;
    private static HttpServer soap;
    /** Each text sent through SendMSM: {mobile, content}. */
    public static final List<String[]> SMS = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("SOAP service on 127.0.0.1:8765, pictures on 127.0.0.1:8803");
    }

    /** Starts both ports with a fresh database; a second call in the same JVM does nothing. */
    public static synchronized void start() throws Exception {
        if (db == null) {
            db = DriverManager.getConnection("jdbc:h2:mem:jyac;DB_CLOSE_DELAY=-1");
            RunScript.execute(db, new FileReader("stubs/server/schema.sql", StandardCharsets.UTF_8));
            HttpServer pics = HttpServer.create(new InetSocketAddress("127.0.0.1", 8803), 0);
            pics.createContext("/", Backend::picture);
            pics.start();
        }
        if (soap == null) {
            soap = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
            soap.createContext("/", Backend::soap);
            soap.start();
        }
    }

    /** Closes the SOAP port: the service is unreachable until start() opens it again. */
    public static synchronized void stopService() {
        soap.stop(0);
        soap = null;
    }

    private static void picture(HttpExchange ex) throws IOException {
        Path file = Paths.get("stubs/server/pic", ex.getRequestURI().getPath());
        boolean found = Files.isRegularFile(file);
        send(ex, found ? 200 : 404, "image/png", found ? Files.readAllBytes(file) : new byte[0]);
    }

    private static void soap(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element request = (Element) f.newDocumentBuilder().parse(ex.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            // The method is picked by the name of the first element in the Body, and the
            // SOAPAction header is never read, whereas a .NET SOAP 1.1 service by default picks
            // the method by the SOAPAction header.
            Element method = element(request.getFirstChild());
            Map<String, String> p = new HashMap<>();
            for (Element e = element(method.getFirstChild()); e != null; e = element(e.getNextSibling())) {
                p.put(e.getLocalName(), e.getTextContent());
            }
            String name = method.getLocalName();
            body = "<" + name + "Response xmlns=\"HYT_JYAC\"><" + name + "Result>" + escape(call(name, p))
                    + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></soap:Fault>";
        }
        send(ex, code, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + ENV + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    static synchronized String call(String method, Map<String, String> p) throws Exception {
        String tab = p.get("tabName");
        switch (method) {
            case "TY_Select": {
                String from = " from " + tab + " where 1=1 " + p.get("strWhere");
                int size = Integer.parseInt(p.get("size"));
                PreparedStatement s = db.prepareStatement("select " + p.get("zd") + from + " order by " + p.get("px")
                        + ("true".equals(p.get("order")) ? " desc" : "") + " limit ? offset ?");
                bind(s, size, (Integer.parseInt(p.get("page")) - 1) * size);
                JSONObject result = new JSONObject().put("rows", rows(s.executeQuery()));
                if ("true".equals(p.get("getcount"))) {
                    ResultSet count = db.createStatement().executeQuery("select count(*)" + from);
                    count.next();
                    result.put("total", count.getInt(1));
                }
                return result.toString();
            }
            case "TY_Update":
                return String.valueOf(db.createStatement().executeUpdate(
                        "update " + tab + " set " + p.get("strSet") + " where " + p.get("strWhere")));
            case "TY_Delete":
                return String.valueOf(db.createStatement().executeUpdate("delete from " + tab + " where " + p.get("strWhere")));
            case "TY_Add": {
                JSONArray values = new JSONArray(p.get("values"));
                Object[] v = new Object[values.length()];
                for (int i = 0; i < v.length; i++) {
                    v[i] = values.get(i);
                }
                return insert(tab, p.get("zd"), v);
            }
            case "User_Reg":
                db.setAutoCommit(false);
                try {
                    String r;
                    if (exists("select 1 from User_Info where userdlzh=? and userzt<>-1", p.get("userdlzh"))) {
                        r = "0";
                    } else if (!exists("select 1 from User_PhoneReg where usersjh=? and zt=0 and yzm=?",
                            p.get("usersjh"), p.get("yzm"))) {
                        r = "1";
                    } else {
                        r = insert("User_Info", "userdlzh,usersjh,userpwd,tjr,userlx", p.get("userdlzh"),
                                p.get("usersjh"), p.get("userpwd"), p.get("tjr"), p.get("userlx"));
                        bind(db.prepareStatement("update User_PhoneReg set zt=1 where usersjh=? and zt=0 and yzm=?"),
                                p.get("usersjh"), p.get("yzm")).executeUpdate();
                    }
                    db.commit();
                    return r;
                } catch (Exception e) {
                    db.rollback();
                    throw e;
                } finally {
                    db.setAutoCommit(true);
                }
            case "SendMSM":
                if (!p.get("mobile").matches("[0-9]{11}")) {
                    return "0";
                }
                System.out.println("SMS to " + p.get("mobile") + ": " + p.get("content"));
                SMS.add(new String[] {p.get("mobile"), p.get("content")});
                return "1";
            default:
                throw new IllegalArgumentException("no method " + method);
        }
    }

    /** A_IFN_Goods(uid): the goods of user uid's enterprise, with the recording user's name, picture and phone. */
    public static ResultSet goods(Connection c, int uid) throws SQLException {
        return bind(c.prepareStatement("select * from (select g.*, u.username, u.usertx, u.usersjh userlxdh from Goods g"
                + " join User_Info u on u.userid=g.userid where g.insid=(select insid from User_Info where userid=?))"), uid)
                .executeQuery();
    }

    private static JSONArray rows(ResultSet rs) throws Exception {
        JSONArray rows = new JSONArray();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            JSONObject row = new JSONObject();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                row.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i) == null ? JSONObject.NULL : rs.getObject(i));
            }
            rows.put(row);
        }
        return rows;
    }

    private static PreparedStatement bind(PreparedStatement s, Object... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            s.setObject(i + 1, values[i]);
        }
        return s;
    }

    private static boolean exists(String sql, Object... values) throws SQLException {
        return bind(db.prepareStatement(sql), values).executeQuery().next();
    }

    private static String insert(String tab, String zd, Object... values) throws SQLException {
        PreparedStatement s = bind(db.prepareStatement("insert into " + tab + " (" + zd + ") values ("
                + "?,".repeat(values.length - 1) + "?)", Statement.RETURN_GENERATED_KEYS), values);
        s.executeUpdate();
        ResultSet key = s.getGeneratedKeys();
        key.next();
        return key.getString(1);
    }

    /** The first element from n on among its siblings, or null. */
    private static Element element(Node n) {
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
