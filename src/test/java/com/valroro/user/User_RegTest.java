/*
 * Robolectric tests for the User_Reg registration screen, driven through its views and checked
 * against Backend's SMS log and SQL database. The screen's SOAP threads answer asynchronously, so
 * results are awaited with Poll.until, either on the latest toast text or on a database query.
 */
package com.valroro.user;

import static com.valroro.Poll.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jyac.R;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class User_RegTest {
    /**
     * A new screen is built for each test instance. The tests use distinct phone numbers so that
     * their rows in the shared database do not overlap.
     */
    private final User_Reg a = Robolectric.buildActivity(User_Reg.class).setup().get();

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private TextView view(int id) {
        return a.findViewById(id);
    }

    private static void toast(String text) {
        // Waits until the latest toast shows exactly this text; a different toast, or none, keeps
        // polling until the 15 s timeout fails the test.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first column of the first row the stand-in's database answers, or null. */
    private static String db(String sql) {
        try {
            ResultSet rs = Backend.db.createStatement().executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    private void send(String phone) {
        view(R.id.User_Reg_txtSjh).setText(phone);
        a.findViewById(R.id.User_Reg_btnSend).performClick();
    }

    private String sendCode(String phone) {
        send(phone);
        toast("短信验证码已发送到您的手机上,请填写验证码完成注册!");
        // Takes the four digits between the last colon and the following comma in the newest SMS
        // text. Without that pattern replaceAll returns the whole text, and the caller's format
        // check fails.
        return Backend.SMS.get(Backend.SMS.size() - 1)[1].replaceAll(".*:([0-9]{4}),.*", "$1");
    }

    private PopupWindow agreement() {
        a.findViewById(R.id.User_Reg_lblXy).performClick();
        // The agreement popup is found as the application's most recent PopupWindow, so this
        // lookup must come after the click.
        return shadowOf(a.getApplication()).getLatestPopupWindow();
    }

    private void register(String phone, String code, String pwd, String pwdAgain) {
        view(R.id.User_Reg_txtSjh).setText(phone);
        view(R.id.User_Reg_txtDxYz).setText(code);
        view(R.id.User_Reg_txtYhMm).setText(pwd);
        view(R.id.User_Reg_txtMmQr).setText(pwdAgain);
        a.findViewById(R.id.User_Reg_btnReg).performClick();
    }

    @Test
    public void agreementPopupAcceptsCancelsAndUnchecks() {
        ImageView box = a.findViewById(R.id.User_Reg_imgQr);
        PopupWindow pop = agreement();
        assertTrue(pop.isShowing());
        assertEquals("http://www.regportal.example/userregxy.htm",
                shadowOf((WebView) pop.getContentView().findViewById(R.id.Gg_YhXy_Wb)).getLastLoadedUrl());
        pop.getContentView().findViewById(R.id.Gg_YhXy_lblOk).performClick();
        assertFalse(pop.isShowing());
        assertEquals("1", box.getTag().toString());
        assertEquals(R.drawable.t_gg_qr8, shadowOf(box.getDrawable()).getCreatedFromResId());
        box.performClick();
        assertEquals("0", box.getTag().toString());
        assertEquals(R.drawable.t_gg_qr7, shadowOf(box.getDrawable()).getCreatedFromResId());
        // Clicking an unticked box does not tick it directly; it reopens the agreement popup
        // instead.
        box.performClick();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.Gg_YhXy_lblQx).performClick();
        assertFalse(pop.isShowing());
        assertEquals("0", box.getTag().toString());
    }

    @Test
    public void sendCodeSavesItPendingAndCountsDown() {
        String code = sendCode("13700000001");
        assertTrue(code.matches("[0-9]{4}"));
        assertEquals(View.VISIBLE, view(R.id.User_Reg_lblYzM).getVisibility());
        // The visible label must not reveal the code, which the test learns only from the SMS log.
        assertFalse(view(R.id.User_Reg_lblYzM).getText().toString().contains(code));
        assertEquals("13700000001", Backend.SMS.get(Backend.SMS.size() - 1)[0]);
        // A separate worker saves the pending code with zt=0, so the test polls for the row rather
        // than checking it once.
        until(() -> code.equals(db("select yzm from User_PhoneReg where usersjh='13700000001' and zt=0")));
        // The button text counts down from 300. Accepting 290 to 300 lets a few one-second ticks
        // pass before the check.
        until(() -> view(R.id.User_Reg_btnSend).getText().toString().matches("(300|29[0-9])秒后发送"));
        assertFalse(view(R.id.User_Reg_btnSend).isEnabled());
        assertFalse(view(R.id.User_Reg_txtSjh).isEnabled());
    }

    @Test
    public void expiredCodeIsDeletedAndSendingComesBack() {
        sendCode("13700000002");
        // Hands message 12 with arg1=301 straight to the handler, which simulates a count past 300
        // without waiting in real time.
        a.mHandler.handleMessage(a.mHandler.obtainMessage(12, 301, 0));
        assertEquals("发送验证码", view(R.id.User_Reg_btnSend).getText().toString());
        assertTrue(view(R.id.User_Reg_btnSend).isEnabled());
        assertTrue(view(R.id.User_Reg_txtSjh).isEnabled());
        assertEquals(View.GONE, view(R.id.User_Reg_lblYzM).getVisibility());
        until(() -> db("select id from User_PhoneReg where usersjh='13700000002'") == null);
    }

    @Test
    public void registerGivesTheNewUserHundredAndReturnsTheLogin() {
        String code = sendCode("13700000003");
        agreement().getContentView().findViewById(R.id.Gg_YhXy_lblOk).performClick();
        view(R.id.User_Reg_txtTjR).setText("13900000005");
        register("13700000003", code, "abc123", "abc123");
        toast("用户注册成功,请您登陆");
        assertTrue(a.isFinishing());
        // Result code 2, with the phone and password as extras, hands the new login back to the
        // calling screen.
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("13700000003", shadowOf(a).getResultIntent().getStringExtra("username"));
        assertEquals("abc123", shadowOf(a).getResultIntent().getStringExtra("userpwd"));
        String uid = db("select userid from User_Info where userdlzh='13700000003' and tjr='13900000005'");
        // These rows may still be in flight when the screen finishes, so all three are polled
        // together.
        until(() -> "100.00".equals(db("select zhye from User_Info where userid=" + uid))
                && db("select title from Sys_Msg where userid=" + uid) != null
                && "100.00".equals(db("select je from User_SrZc where lx=5 and userid=" + uid)));
        // zt is 0 when the code is saved and is expected to be 1 once the code has been used to
        // register.
        assertEquals("1", db("select zt from User_PhoneReg where usersjh='13700000003'"));
    }

    @Test
    public void backClosesTheScreen() {
        a.findViewById(R.id.User_Reg_ImgFh).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongCodeRegistersNobody() {
        String code = sendCode("13700000004");
        agreement().getContentView().findViewById(R.id.Gg_YhXy_lblOk).performClick();
        // Picks a four-digit code that is guaranteed to differ from the real one: 1000, or 1001 if
        // the real code is 1000.
        register("13700000004", code.equals("1000") ? "1001" : "1000", "abc123", "abc123");
        toast("用户注册码失效,请重新发送注册码!");
        assertFalse(a.isFinishing());
        // The toast alone is not enough; the database must also hold no user for this phone.
        assertNull(db("select userid from User_Info where userdlzh='13700000004'"));
    }

    @Test
    public void sendCodeIsRefusedForABadPhoneARegisteredOneOrOneWithAPendingCode() throws Exception {
        // The SMS count is taken first, so the last assertion proves that none of the three
        // refused sends produced a message.
        int sent = Backend.SMS.size();
        send("1370000");
        toast("用户手机号为空或您的手机号不正确,请核实!");
        // The screen is expected to treat 13900000005 as already registered; the registration test
        // uses it as the referrer.
        send("13900000005");
        toast("您的手机已经被注册过,不能再注册!");
        assertTrue(view(R.id.User_Reg_btnSend).isEnabled());
        // Inserting a pending code row directly makes the screen refuse a second send for that
        // phone.
        Backend.db.createStatement().execute("insert into User_PhoneReg (usersjh, yzm) values ('13700000005', 4321)");
        send("13700000005");
        toast("您的手机号刚已发送过验证码,请您5分钟后再次发送验证码!");
        assertTrue(view(R.id.User_Reg_txtSjh).isEnabled());
        assertEquals(sent, Backend.SMS.size());
    }

    @Test
    public void eachFieldCheckHasItsToast() {
        // After the first call, each register call breaks exactly one field of an otherwise valid
        // set, so each toast can be tied to one check.
        register("13700000006", "1234", "abc123", "abc123");
        toast("注册前,请先确认您已经看过并确认接受本软件的使用协议!");
        agreement().getContentView().findViewById(R.id.Gg_YhXy_lblOk).performClick();
        register("1370000", "1234", "abc123", "abc123");
        toast("用户手机号为空或您的手机号不正确,请核实!");
        register("13700000006", "123", "abc123", "abc123");
        toast("请正确填写给您发送的短信验证码!短信验证码为4位数!");
        register("13700000006", "1234", "abc12", "abc12");
        toast("请输入6-20位的密码!");
        register("13700000006", "1234", "abc123", "abc124");
        toast("两次输入的密码不一致,请重新输入确认密码!");
        assertEquals("", view(R.id.User_Reg_txtMmQr).getText().toString());
        assertFalse(a.isFinishing());
    }
}
