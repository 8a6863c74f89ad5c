package com.zennevio.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.util.FileUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.ZipUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class FaultRepairJobsTest {

    private static final String PHONE = "13800001111";

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.signIn(PHONE);
        UserSession.setDroneType(1);
        // Removes logs left by an earlier test, so the drone grid sees only the folders written
        // below.
        FileUtils.deleteFolder(AppPaths.logPath);
        log("Fylo/3/flight_1.log", "three");
        log("Fylo/3/sub/flight_2.log", "three-b");
        log("Fylo/7/flight_1.log", "seven");
        log("Fylo/12/flight_1.log", "twelve");
        // A folder whose name is not a number; the grid count of 3 in the first test shows it is
        // not offered as a drone.
        log("Fylo/notes/readme.txt", "not a drone");
    }

    /**
     * The relative path is appended straight to AppPaths.logPath, so that path must end with a
     * separator for the file to land inside it.
     */
    private static File log(String path, String text) throws Exception {
        File f = new File(AppPaths.logPath + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted before the test looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, String> entries(byte[] zip) throws Exception {
        Map<String, String> out = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            // The map is sorted by entry name, so key sets compare regardless of the order entries
            // were written.
            while ((e = in.getNextEntry()) != null) {
                out.put(e.getName(), new String(readAll(in), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static byte[] readAll(ZipInputStream in) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the current entry, which ends the loop; getNextEntry then
        // moves to the next one.
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /** Opens the fault form from the general settings screen, as the app does. */
    /** Lets the form's zipping thread and upload finish until the given toast shows, 5 s at most. */
    private static void awaitToast(String text) throws Exception {
        // At most 100 rounds of 50 ms, about 5 s; on timeout it returns quietly and the caller's
        // assertion reports the wrong toast.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Checks that the settings row starts FaultRepairActivity, then builds the form from that same
     * intent so its extras reach the form.
     */
    private FaultRepairActivity openForm() {
        GeneralSettingsActivity general = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        click(general.findViewById(R.id.ll_repair));
        Intent next = shadowOf(general).getNextStartedActivity();
        assertEquals(FaultRepairActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FaultRepairActivity.class, next).setup().get();
    }

    private static void fill(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Builds the row anew from the adapter rather than from the grid's children and returns its
     * number label, the view the tests click to select a drone.
     */
    private static View droneRow(FaultRepairActivity form, int position) {
        GridView grid = form.findViewById(R.id.gv_drone_num);
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_drone_num);
    }

    /**
     * Accepts the picker's preset time unchanged, so the test needs no wheel movement.
     */
    private void pickDate(FaultRepairActivity form) {
        click(form.findViewById(R.id.tv_choose_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.findViewById(R.id.tv_select));
    }

    @Test
    public void reportFault_zipsSelectedDroneLogsAndUploadsWithForm() throws Exception {
        int before = StandIns.server.repairs().size();
        FaultRepairActivity form = openForm();
        GridView grid = form.findViewById(R.id.gv_drone_num);
        // Three rows for folders 3, 7 and 12; the notes folder is left out.
        assertEquals(3, grid.getAdapter().getCount());
        click(droneRow(form, 0));
        // Rows 0 and 2 turn out to be folders 3 and 12, as the zip check below shows, so rows
        // follow numeric order; string order would put 12 first.
        click(droneRow(form, 2));
        pickDate(form);
        String date = ((TextView) form.findViewById(R.id.tv_choose_time)).getText().toString();
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        fill(form, R.id.et_name, "Lee");
        fill(form, R.id.editText, PHONE);
        fill(form, R.id.edit_email, "lee@example.com");
        fill(form, R.id.et_fault_msg, "Drone 3 drifted and landed hard.");
        click(form.findViewById(R.id.bt_commit));

        String ok = form.getString(R.string.submit_success);
        awaitToast(ok);
        assertEquals(ok, ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(before + 1, StandIns.server.repairs().size());
        standin.server.ApiStandIn.Repair repair = StandIns.server.repairs().get(before);
        assertEquals(PHONE, repair.phone);
        assertEquals("HjFile.zip", repair.fileName);
        assertEquals("Drone 3 drifted and landed hard.", repair.fields.get("content"));
        assertEquals("Lee", repair.fields.get("name"));
        assertEquals(PHONE, repair.fields.get("phone"));
        assertEquals("lee@example.com", repair.fields.get("email"));
        // The form sends the picked time with seconds added, e.g. 2024-05-01 10:30 becomes
        // 2024-05-01 10:30:00.
        assertEquals(date + ":00", repair.fields.get("exceptiontime"));
        assertEquals("1", repair.fields.get("dronetype"));
        Map<String, String> zip = entries(repair.file);
        // Entries are rooted at the drone folder name without the Fylo prefix, nested files keep
        // their sub path, and unselected folder 7 is absent.
        assertEquals(new TreeSet<>(Arrays.asList("3/flight_1.log", "3/sub/flight_2.log", "12/flight_1.log")), zip.keySet());
        assertEquals("three", zip.get("3/flight_1.log"));
    }

    @Test
    public void reportFault_selectedLogFolderGoneBeforeCommit_dialogClosesWithToastNothingSent() throws Exception {
        int before = StandIns.server.repairs().size();
        FaultRepairActivity form = openForm();
        click(droneRow(form, 0));
        pickDate(form);
        fill(form, R.id.et_name, "Lee");
        fill(form, R.id.editText, PHONE);
        fill(form, R.id.edit_email, "lee@example.com");
        fill(form, R.id.et_fault_msg, "Drone 3 drifted.");
        // the chosen drone's logs are removed while the form is open
        FileUtils.deleteFolder(AppPaths.logPath + "Fylo/3");
        // The chosen folder no longer exists at commit, so zipping finds no logs.
        click(form.findViewById(R.id.bt_commit));
        // Taken right after the click, so it is the uploading dialog that must later be closed.
        Dialog loading = ShadowDialog.getLatestDialog();

        String none = form.getString(R.string.no_log_file);
        awaitToast(none);
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        assertFalse("uploading dialog closed", loading.isShowing());
        assertEquals(before, StandIns.server.repairs().size());
    }

    @Test
    public void reportFault_emptyMessageRefusedBeforeSending() throws Exception {
        int before = StandIns.server.repairs().size();
        FaultRepairActivity form = openForm();
        click(droneRow(form, 1));
        pickDate(form);
        fill(form, R.id.et_name, "Lee");
        fill(form, R.id.editText, PHONE);
        fill(form, R.id.edit_email, "lee@example.com");
        // Spaces only count as an empty message; the refusal toast is expected at once, before any
        // upload.
        fill(form, R.id.et_fault_msg, "   ");
        click(form.findViewById(R.id.bt_commit));
        assertEquals(form.getString(R.string.tracks_content), ShadowToast.getTextOfLatestToast());
        // Gives a background upload, if one had started, time to reach the server before the count
        // is compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, StandIns.server.repairs().size());
    }

    @Test
    public void zipRule_foldersKeepTheirNamesAndNestedFiles_emptyFoldersLeftOut() throws Exception {
        // An empty subfolder, which must produce no entry in the zip.
        new File(AppPaths.logPath + "Fylo/7/empty").mkdirs();
        File zip = new File(AppPaths.logPath, "rule.zip");
        ZipUtils.zipFiles(Arrays.asList(new File(AppPaths.logPath + "Fylo/3"), new File(AppPaths.logPath + "Fylo/7")), zip);
        Map<String, String> got = entries(Files.readAllBytes(zip.toPath()));
        Map<String, String> expected = new TreeMap<>();
        expected.put("3/flight_1.log", "three");
        expected.put("3/sub/flight_2.log", "three-b");
        expected.put("7/flight_1.log", "seven");
        assertEquals(expected, got);
    }
}
