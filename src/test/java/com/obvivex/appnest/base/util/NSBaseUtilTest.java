package com.obvivex.appnest.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import com.obvivex.appnest.base.crypto.NSFileCryptoManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The base layer's rules that the login, contacts, pattern lock and file jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class NSBaseUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aesRoundTripsWithTheAppKeyAndNotWithAnother() throws Exception {
        String cipher = NSKAesUtil.encrypt("p@ss 密码");
        assertNotEquals("p@ss 密码", cipher);
        assertEquals("p@ss 密码", NSKAesUtil.decrypt(cipher));
        assertEquals("p@ss 密码", NSKAesUtil.decrypt(NSKAesUtil.encrypt("p@ss 密码", "VPN_AES_KEY_HERE"), "VPN_AES_KEY_HERE"));
        assertNotEquals(cipher, NSKAesUtil.encrypt("p@ss 密码", "VPN_AES_KEY_HERE"));
    }

    @Test
    public void md5IsTheHexDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NSMD5Utils.getMD5("abc"));
    }

    @Test
    public void pinyinSortKeys() {
        assertEquals("zsfab1", NSPinYinUtil.getPinYinHeadChar("张三丰Ab1"));
    }

    @Test
    public void dateFormats() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 9, 7, 0);
        assertEquals("2024-03-05 09:07", NSDateUtil.getTimebyLong(c.getTimeInMillis()));
        assertEquals("", NSDateUtil.getTimebyLong(0));
    }

    @Test
    public void jsonHelpersTolerateMissingInput() {
        assertEquals(0, NSJsonUtil.string2JsonArray(null).length());
        assertNull(NSJsonUtil.getString(null, "k"));
        JSONObject o = NSJsonUtil.string2JsonObject("{\"n\":3}");
        assertEquals(3, NSJsonUtil.getInt(o, "n", -1));
        assertEquals(-1, NSJsonUtil.getInt(o, "m", -1));
    }

    @Test
    public void zipAndEncryptedPackRoundTrip() throws Exception {
        File src = tmp.newFile("report.txt");
        byte[] data = "quarterly numbers".getBytes(StandardCharsets.UTF_8);
        Files.write(src.toPath(), data);

        File zip = new File(tmp.getRoot(), "out.zip");
        NSZipUtils.zipFile(src, zip);
        File unzipped = tmp.newFolder("unzipped");
        NSZipUtils.unZipFile(zip, unzipped);
        assertArrayEquals(data, Files.readAllBytes(new File(unzipped, "report.txt").toPath()));

        File pack = NSFileCryptoManager.pack(src.getPath(), tmp.newFolder("packed").getPath());
        assertNotNull(pack);
        assertTrue(NSFileCryptoManager.isPackFile(pack));
        assertFalse(NSFileCryptoManager.isPackFile(src));
        File unpacked = NSFileCryptoManager.unpack(pack.getPath(), tmp.newFolder("unpacked").getPath());
        assertArrayEquals(data, Files.readAllBytes(unpacked.toPath()));
    }
}
