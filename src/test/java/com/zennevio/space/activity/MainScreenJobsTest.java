package com.zennevio.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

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
}
