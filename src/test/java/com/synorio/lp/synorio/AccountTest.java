/*
 * Drives the account screens end to end against the local server the base class starts: login,
 * registration, password retrieval and password change. Where a test needs an account it registers
 * through the real register screen, reads the SMS code the server recorded for the mobile through
 * lastCode, and waits on the main looper for a toast or for the screen to finish, since replies
 * arrive over HTTP. Several tests try a wrong input first and check that the refusal leaves the
 * screen open before the right input goes through.
 */
package com.synorio.lp.synorio;

import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synorio.lp.synorio.synorioActivity.LayoutActivity;
import com.synorio.lp.synorio.synorioActivity.QuanyiActivity;
import com.synorio.lp.synorio.synorioActivity.RegisterActivity;
import com.synorio.lp.synorio.synorioActivity.RetrieveActivity;
import com.synorio.lp.synorio.synorioFragment.personal.personalActivity.RevisePwdActivity;
import com.synorio.lp.synorio.synorioHttp.SPUtils;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {

    @Test
    public void loginStoresTheSessionAndOpensTheTabsOrShowsTheServersMessage() throws Exception {
        register("member", "13800000001", "secret");
        MainActivity login = launch(MainActivity.class);
        type(login, R.id.user_Name, "member");
        type(login, R.id.user_pwd, "wrong");
        login.findViewById(R.id.logo_button).performClick();
        // Waits for the refusal toast, since the reply comes back over HTTP; the screen must still
        // be open afterwards.
        waitUntil("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.user_pwd, "secret");
        login.findViewById(R.id.logo_button).performClick();
        waitUntil("the login", login::isFinishing);
        // The first account registered in a test gets userId 1 and code 1001 from the server; of
        // the token only its length, 36 characters, is checked.
        assertEquals(1, SPUtils.get(context, "userId", 0));
        assertEquals("1001", SPUtils.get(context, "code", ""));
        assertEquals("member", SPUtils.get(context, "userName", ""));
        assertEquals(36, ((String) SPUtils.get(context, "token", "")).length());
        // Scans every log line Robolectric captured, so a logged request holding the password
        // fails the test.
        assertTrue("the password stays out of the log",
                ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("secret")));
        // The login screen must have started the tab screen as its next activity.
        next(login, LayoutActivity.class);
    }

    @Test
    public void loginFromThePersonalCentreLeavesOneTabScreen() throws Exception {
        register("member", "13800000001", "secret");
        LayoutActivity first = launch(LayoutActivity.class);
        first.findViewById(R.id.gerenzhongxin_layout).performClick();
        // Runs the tab's fragment switch at once, so that up_Linear inside the personal fragment
        // exists before it is clicked.
        first.getSupportFragmentManager().executePendingTransactions();
        first.findViewById(R.id.up_Linear).performClick();
        MainActivity login = next(first, MainActivity.class);
        type(login, R.id.user_Name, "member");
        type(login, R.id.user_pwd, "secret");
        login.findViewById(R.id.logo_button).performClick();
        waitUntil("the login", login::isFinishing);
        // The tab screen that opened the login is finished as well, so only the tab screen the
        // login starts remains.
        assertTrue(first.isFinishing());
        next(login, LayoutActivity.class);
    }

    @Test
    public void registerCountsDownSendsNothingIncompleteAndRefusesAWrongCode() throws Exception {
        RegisterActivity register = launch(RegisterActivity.class);
        register.findViewById(R.id.quanyi).performClick();
        QuanyiActivity terms = next(register, QuanyiActivity.class);
        assertTrue(((TextView) terms.findViewById(R.id.shuom)).getText().toString().contains("会员收费制"));

        Button code = register.findViewById(R.id.huoquyzm);
        type(register, R.id.register_mobile, "13800000001");
        // The countdown starts on the tap itself, before any reply, so the button is disabled and
        // shows 60 seconds straight away.
        code.performClick();
        assertFalse(code.isEnabled());
        assertEquals("60秒后重新获取", code.getText().toString());
        waitUntil("the code", () -> server.lastCode("13800000001") != null);
        // Advances the looper clock by the full 60 seconds: 60 one-second ticks bring secondsLeft
        // to 0, which restores the label and the enabled state.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());

        type(register, R.id.register_userName, "member");
        type(register, R.id.register_identifying, server.lastCode("13800000001"));
        ((CheckBox) register.findViewById(R.id.register_checkBox)).setChecked(true);
        register.findViewById(R.id.register_queren).performClick();
        // With the password left empty the screen refuses locally; a latest dialog that is not
        // showing means no request is waiting.
        assertEquals("请把资料填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse("no request waits", ShadowDialog.getLatestDialog().isShowing());

        type(register, R.id.register_pwd, "secret");
        ((CheckBox) register.findViewById(R.id.register_checkBox)).setChecked(false);
        // Comparing the latest dialog before and after the tap shows that the unchecked terms box
        // stopped the screen before it opened any new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        register.findViewById(R.id.register_queren).performClick();
        assertEquals("请阅读使用权", ShadowToast.getTextOfLatestToast());
        assertSame("nothing sent", before, ShadowDialog.getLatestDialog());

        ((CheckBox) register.findViewById(R.id.register_checkBox)).setChecked(true);
        // Prefixing x makes the code wrong while every other field stays valid, so only the code
        // check can refuse.
        type(register, R.id.register_identifying, "x" + server.lastCode("13800000001"));
        register.findViewById(R.id.register_queren).performClick();
        waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());

        type(register, R.id.register_identifying, server.lastCode("13800000001"));
        register.findViewById(R.id.register_queren).performClick();
        waitUntil("registration", register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retrieveResetsThePasswordThroughACode() throws Exception {
        register("member", "13800000001", "secret");
        RetrieveActivity retrieve = launch(RetrieveActivity.class);
        type(retrieve, R.id.retrieve_mobile, "13800000001");
        retrieve.findViewById(R.id.retrieve_huoqu).performClick();
        waitUntil("the code", () -> server.lastCode("13800000001") != null);
        type(retrieve, R.id.retrieve_userName, "member");
        type(retrieve, R.id.retrieve_identifying, server.lastCode("13800000001"));
        type(retrieve, R.id.retrieve_pwd, "fresh");
        retrieve.findViewById(R.id.retrieve_queren).performClick();
        waitUntil("the reset", retrieve::isFinishing);
        // Logging in with the new password proves the reset; login fails by timeout if the login
        // screen never finishes.
        login("member", "fresh");
    }

    @Test
    public void changePasswordChecksTheOldOneAndSetsTheNewOne() throws Exception {
        register("member", "13800000001", "secret");
        login("member", "secret");
        RevisePwdActivity revise = launch(RevisePwdActivity.class);
        // The change screen reuses the retrieve screen's ids: retrieve_pwd takes the old password
        // and retrieve_pwd1 the new one.
        type(revise, R.id.retrieve_mobile, "13800000001");
        revise.findViewById(R.id.retrieve_huoqu).performClick();
        waitUntil("the code", () -> server.lastCode("13800000001") != null);
        type(revise, R.id.retrieve_identifying, server.lastCode("13800000001"));
        type(revise, R.id.retrieve_pwd, "wrong");
        type(revise, R.id.retrieve_pwd1, "fresh");
        revise.findViewById(R.id.retrieve_queren).performClick();
        // A wrong old password is refused and the screen stays open, so the second attempt below
        // reuses the same form and code.
        waitUntil("the refusal", () -> "手机号或原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(revise, R.id.retrieve_pwd, "secret");
        revise.findViewById(R.id.retrieve_queren).performClick();
        waitUntil("the change", revise::isFinishing);
        // Only the new password is tried, proving the change took effect.
        login("member", "fresh");
    }
}
