package com.zennevio.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    private static long nextPhone = 13900000100L;
    private String phone;

    @Before
    public void signIn() {
        StandIns.start();
        phone = String.valueOf(nextPhone++);
        String uid = StandIns.server.addUser(phone, "secret12");
        UserSession.setToken(StandIns.server.openSession(phone));
        UserSession.setUserId(uid);
        UserSession.setUStatus(1);
    }

    private static String startedClass(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void mainScreen_showsDroneType_andEndDrawerChangesIt() throws Exception {
        UserSession.setDroneType(3);
        SpaceMainActivity main = Robolectric.buildActivity(SpaceMainActivity.class).setup().get();
        TextView type = main.findViewById(R.id.tv_drone_type);
        assertEquals("Edu", type.getText().toString());
        main.findViewById(R.id.ll_dengqiu).performClick();
        assertEquals(2, UserSession.getDroneType());
        assertEquals("Leddie", type.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> !"".equals(PreferenceUtils.getValue(main, "firmware_version_info_ball", "")));
    }

    @Test
    public void startDrawer_showsUserAndLevel_opensPages_andSignsOut() throws Exception {
        StandIns.server.setUserAuth(phone, 1);
        SpaceMainActivity main = Robolectric.buildActivity(SpaceMainActivity.class).setup().get();
        // a network connection makes the main screen fetch the user's details
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView name = main.findViewById(R.id.tv_user_name);
        TextView level = main.findViewById(R.id.tv_is_auth);
        waitFor(() -> phone.equals(name.getText().toString()));
        assertEquals(main.getString(R.string.user_svip), level.getText().toString());

        main.findViewById(R.id.iv_persion).performClick();
        main.findViewById(R.id.ll_about).performClick();
        assertEquals(GeneralSettingsActivity.class.getName(), startedClass(main));
        main.findViewById(R.id.ll_contact).performClick();
        assertEquals(ContactActivity.class.getName(), startedClass(main));
        main.findViewById(R.id.ll_dance).performClick();
        assertEquals(DanceLibarayActivity.class.getName(), startedClass(main));
        level.performClick();
        assertEquals(UserClassificationActivity.class.getName(), startedClass(main));

        main.findViewById(R.id.tv_exit_app).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LogInActivity.class.getName(), startedClass(main));
        assertTrue(main.isFinishing());
        assertEquals(0, UserSession.getUStatus());
        assertEquals("", UserSession.getToken());
    }
}
