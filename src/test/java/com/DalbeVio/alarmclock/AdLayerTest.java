/*
 * Checks AdController and the file cache beneath it through Robolectric. Outcomes are read from
 * ShadowLog entries, from the CacheManager singleton and from files on disk. The @Before step
 * clears AdController's context, so every test meets it uninitialised. Each test that touches
 * files first calls StorageUtil.init, which sets the key prefix and folder and then initialises
 * CacheManager.
 */
package com.DalbeVio.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.cache.CacheManager;
import com.android.cache.StorageUtil;
import com.android.client.AdCallback;
import com.android.client.AdController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    /**
     * The singleton from getInstance, so every test here reads and writes through the same
     * CacheManager object.
     */
    private final CacheManager cache = CacheManager.getInstance();

    /** AdController keeps its state in statics, which outlive a test: start each from no init. */
    @Before
    public void forgetInit() throws Exception {
        // The field is static, so set takes a null target; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test here fails in setup.
        Field appContext = AdController.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
    }

    /**
     * Only create runs, so the activity carries its intent without being started or resumed; the
     * first test expects init to read the launch link from that intent.
     */
    private static Activity launched(Intent intent) {
        return Robolectric.buildActivity(Activity.class, intent).create().get();
    }

    private static int logged(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    @Test
    public void initKeepsTheFirstOpenTimeAndLooksUpTheLaunchLinkOnlyThen() {
        Activity first = launched(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/?utm_source=mail")));
        AdController.init(first);
        long firstOpen = cache.getLong("FIRST_OPEN", 0L);
        assertTrue(firstOpen > 0);
        // Two entries under the analytics tag; the first holds the campaign read from the link's
        // query, which has a source and no medium parameter.
        assertEquals(2, logged("FirebaseAnalytics"));
        String campaign = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(campaign, campaign.contains("source=mail") && !campaign.contains("medium"));

        // Moving the clock on an hour means a second write of the open time would store a
        // different value and fail the next assertion.
        ShadowSystemClock.advanceBy(1, TimeUnit.HOURS);
        AdController.init(launched(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/?utm_source=web"))));
        assertEquals(firstOpen, cache.getLong("FIRST_OPEN", 0L));
        // The count stays at two, so the second link, with another source, is neither looked up
        // nor logged.
        assertEquals(2, logged("FirebaseAnalytics"));
        assertEquals("{}", AdController.getConfigData());
    }

    @Test
    public void eventsAndAdsReachTheStandInsOnlyAfterInit() {
        final List<String> heard = new ArrayList<>();
        AdCallback callback = new AdCallback() {
            @Override
            public void onAdShowFails() {
                heard.add("show fails");
            }

            @Override
            public void onLoadFailed() {
                heard.add("load failed");
            }
        };
        AdController.trackEvent("list", "tap", "", 1);
        AdController.showAd("inter", callback);
        assertEquals(0, logged("AnalyseFacade"));

        AdController.init(launched(new Intent()));
        AdController.trackEvent("list", "tap", "", 1);
        AdController.showAd("inter", callback);
        // The four arguments are joined with slashes, so the empty label shows as two slashes in a
        // row.
        assertEquals("list/tap//1", ShadowLog.getLogsForTag("AnalyseFacade").get(0).msg);
        // Exactly two entries, in this order: the showAd made before init never reached the
        // callback, and the later one reports a failed load before the failed show.
        assertEquals(java.util.Arrays.asList("load failed", "show fails"), heard);
    }

    @Test
    public void cacheStoresEachTypeWritesTheDefaultOnAMissAndNullDeletes() {
        StorageUtil.init(RuntimeEnvironment.getApplication(), "android", ".cache");
        assertEquals(5, cache.getInt("count", 5));
        // A miss does more than return the default: it writes it, so the file now exists.
        assertTrue(cache.fileExists("count", false));
        cache.put("count", 9);
        cache.put("time", 1234567890123L);
        cache.put("flag", true);
        cache.put("name", "alarm");
        assertEquals(9, cache.getInt("count", 5));
        assertEquals(1234567890123L, cache.getLong("time", 0));
        assertTrue(cache.getBoolean("flag", false));
        assertEquals("alarm", cache.getString("name", null));

        // remove and a null put both delete the file rather than store an empty value, and reading
        // deleted text gives null.
        cache.remove("count");
        assertFalse(cache.fileExists("count", false));
        cache.put("name", null);
        assertFalse(cache.fileExists("name", false));
        assertNull(cache.getCachedText("name", false, false));
        // Text that does not parse as a number makes getInt return its default while the stored
        // text is kept, as the next line shows.
        cache.put("junk", "not a number");
        assertEquals(3, cache.getInt("junk", 3));
        assertEquals("not a number", cache.getString("junk", null));

        // clearData is expected to empty the cache folder, so a key written earlier in this test
        // no longer has a file.
        AdController.clearData();
        assertFalse(cache.fileExists("flag", false));
    }

    @Test
    public void getTextShiftsBackOnlyTheCountedBytes() throws Exception {
        StorageUtil.init(RuntimeEnvironment.getApplication(), "android", ".cache");
        // The file is written by hand at the key's internal path, bypassing put, so getText must
        // parse exactly this layout.
        File file = new File(cache.getFilePath("payload", false));
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        // One byte and two four-byte big-endian ints head the file before the four payload bytes;
        // the expected text is one character shorter than the payload and differs from it in its
        // first two characters only.
        out.writeByte(3);
        out.writeInt(2);
        out.writeInt(4);
        out.write(new byte[]{0x44, 0x45, 0x46, ' '});
        out.close();
        assertEquals("ABF", cache.getText("payload", false, false));
        // A missing key gives null, with no default to fall back on.
        assertNull(cache.getText("missing", false, false));
    }

    @Test
    public void externalFilesAreShardedByTheKeysFirstTwoCharacters() {
        StorageUtil.init(RuntimeEnvironment.getApplication(), "android", ".cache");
        // The key is the 32-digit MD5 hex of "android" followed by "photo"; the external path
        // splits it into a two-character folder and a 30-character file name, so a key starting
        // "ab" lands under "/.cache/ab/".
        String key = StorageUtil.toKey("photo");
        String path = cache.getFilePath("photo", true);
        assertTrue(path, path.endsWith("/.cache/" + key.substring(0, 2) + "/" + key.substring(2)));
        assertTrue(cache.writeBytes("photo", "x".getBytes(), true));
        assertTrue(cache.fileExists("photo", true));
        // The internal check is false after an external write, so the two locations are separate
        // stores for one key.
        assertFalse(cache.fileExists("photo", false));
    }
}
