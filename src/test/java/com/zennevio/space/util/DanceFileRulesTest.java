/*
 * Checks the file rules behind dance downloads and imports. It covers MD5 checking of a file,
 * unpacking a dance zip into its detail folder while refusing an entry that would leave it, and
 * turning away an imported zip whose description is empty. Test files are written under
 * AppPaths.danceTempPath and AppPaths.dancePath with the shared write helper.
 */
package com.zennevio.space.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zennevio.space.StandIns;
import com.zennevio.space.config.AppPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DanceFileRulesTest {

    /**
     * Writes the bytes to a new or overwritten file, creating its folders first. The path must
     * include a folder, or getParentFile() is null.
     */
    private static File write(String path, byte[] bytes) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    @Test
    public void md5Check_matchesLowercaseHexIgnoringCaseAndFailsOnMissingFile() throws Exception {
        File abc = write(AppPaths.danceTempPath + "abc.bin", "abc".getBytes("US-ASCII"));
        // The lowercase hex MD5 of the three ASCII bytes of "abc". The next check passes the same
        // digest in uppercase and still matches, while a changed last digit fails.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileMd5Util.computeFileMd5(abc));
        assertTrue(FileMd5Util.verifyFileMd5(abc, "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(FileMd5Util.verifyFileMd5(abc, "900150983cd24fb0d6963f7d28e17f73"));
        // For a file that was never written, computing gives null instead of throwing, and
        // verifying gives false.
        File missing = new File(AppPaths.danceTempPath + "none.bin");
        assertNull(FileMd5Util.computeFileMd5(missing));
        assertFalse(FileMd5Util.verifyFileMd5(missing, "900150983cd24fb0d6963f7d28e17f72"));
    }

    @Test
    public void unpack_putsDanceFilesUnderDetailFileIdAndRefusesEscapingEntries() throws Exception {
        StandIns.start();
        // Empties the dance folder first, so only this zip's files end up in the detail folder.
        FileUtils.deleteFile(AppPaths.dancePath);
        String zip = write(AppPaths.dancePath + "1001.zip", StandIns.server.danceZip("1001")).getPath();
        String target = AppPaths.dancePath + "detail/1001";
        List<String> names = new ArrayList<>();
        for (File f : ZipUtils.unzipFile(zip, target)) {
            // Canonical paths resolve any "..", so each unpacked file must sit directly in the
            // target folder.
            assertEquals(new File(target).getCanonicalPath(), f.getParentFile().getCanonicalPath());
            names.add(f.getName());
        }
        // Sorted so the check does not depend on the order in which unzipFile returns files.
        Collections.sort(names);
        assertEquals("[1001.mp3, 1001.mp4, 1001.png, dancestep0.dac, dancestep1.dac]", names.toString());

        // A zip that does not exist yields null.
        assertNull(ZipUtils.unzipFile(AppPaths.dancePath + "9999.zip", AppPaths.dancePath + "detail/9999"));

        File evil = new File(AppPaths.dancePath + "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
            // This name resolves to detail/escaped.dac, one level above detail/evil.
            out.putNextEntry(new ZipEntry("../escaped.dac"));
            out.write(1);
            out.closeEntry();
        }
        try {
            ZipUtils.unzipFile(evil.getPath(), AppPaths.dancePath + "detail/evil");
            // fail throws AssertionError, which the IOException catch does not take.
            fail("entry outside the folder was written");
        } catch (IOException expected) {
            assertFalse(new File(AppPaths.dancePath + "detail/escaped.dac").exists());
        }
    }

    @Test
    public void importOutsideDance_withEmptyDescription_isNotADance() throws Exception {
        File zip = new File(AppPaths.danceTempPath + "shared.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("1001.json"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("dancestep0.dac"));
            // The step file holds one RECORD_SIZE block of zero bytes, while 1001.json gets no
            // bytes at all, so the description is empty.
            out.write(new byte[AppInitializer.RECORD_SIZE]);
            out.closeEntry();
        }
        // 2 is what importOutsideDance returns for this zip, which is not a dance.
        assertEquals(2, AppInitializer.importOutsideDance(zip.getPath()));
    }
}
