/*
 * Tests the launcher's install flow against DataServer and the main screen's fetch of update info.
 * startServer keeps the server in a field so the @After hook stops it even when a test fails;
 * serverDownShowsError never starts one. launch waits until the download screen settles on either
 * ready or the copy error. assertOpensMain checks that MainActivity was started and the screen is
 * finishing.
 */
package land.dict.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import land.dict.dictionary.free.server.DataServer;

/** Jobs 1 (install the dictionary from the data server) and 14 (update info). */
@RunWith(RobolectricTestRunner.class)
public class InstallAndUpdateTest {

    private DataServer server;

    private DataServer startServer() throws Exception {
        server = new DataServer("dictionaries", "enfr");
        server.start();
        return server;
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static DbDownloadActivity launch() {
        DbDownloadActivity download = Robolectric.buildActivity(DbDownloadActivity.class).setup().get();
        TestSupport.waitFor(() -> download.dbReady
                || download.downloadingText.getText().toString().equals(download.getString(R.string.copydberror)));
        return download;
    }

    private static void assertOpensMain(DbDownloadActivity download) {
        Intent next = shadowOf(download).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(download.isFinishing());
    }

    @Test
    public void installsFromServerAndOpensMain() throws Exception {
        startServer();
        DbDownloadActivity download = launch();
        assertEquals(View.VISIBLE, download.installButton.getVisibility());
        assertEquals(download.getString(R.string.installtointernalmem), download.installToText.getText().toString());
        download.installButton.performClick();
        TestSupport.waitFor(download::isFinishing);

        // After a full install, dbpath in default preferences equals installPath. Both database
        // files are non-empty and the downloaded zip has been deleted.
        assertOpensMain(download);
        String dbPath = PreferenceManager.getDefaultSharedPreferences(download).getString("dbpath", "");
        assertEquals(download.installPath, dbPath);
        assertTrue(new File(dbPath, "dict.db").length() > 0);
        assertTrue(new File(dbPath, "fav.db").length() > 0);
        assertFalse(new File(dbPath, "dict.db.zip").exists());
    }

    @Test
    public void installedDictionaryOpensMainAtOnce() throws Exception {
        // With a dictionary already installed, the launcher skips Install and opens MainActivity
        // at once.
        TestSupport.installSample(RuntimeEnvironment.getApplication());
        assertOpensMain(Robolectric.buildActivity(DbDownloadActivity.class).setup().get());
    }

    @Test
    public void serverDownShowsError() {
        DbDownloadActivity download = launch();
        assertEquals(download.getString(R.string.copydberror), download.downloadingText.getText().toString());
        assertFalse(download.dbReady);
    }

    @Test
    public void cancelStopsDownloadAndInstallResumesWithRange() throws Exception {
        // A 200 ms server delay keeps the download running long enough to cancel it partway.
        startServer().delayMs = 200;
        DbDownloadActivity download = launch();
        download.installButton.performClick();
        TestSupport.waitFor(() -> download.downloadedBytes > 0);
        // The second click cancels. The button is disabled until the cancelled task ends, and no
        // activity is started.
        download.installButton.performClick();
        assertFalse(download.installButton.isEnabled()); // the screen does not wait for the task
        TestSupport.waitFor(() -> download.installButton.isEnabled());

        assertFalse(download.downloading);
        assertEquals(download.getString(R.string.canceled), download.downloadingText.getText().toString());
        assertNull(shadowOf(download).getNextStartedActivity());
        // The partial zip stays on disk, shorter than the full one. The next install asks for the
        // rest with a "bytes=<part>-" range instead of starting over.
        long part = new File(download.installPath, "dict.db.zip").length();
        assertTrue(part > 0 && part < server.zip.length());

        server.delayMs = 0;
        download.installButton.performClick();
        TestSupport.waitFor(download::isFinishing);
        assertTrue(server.requests.stream().anyMatch(r -> r.endsWith("/dict.db.zip bytes=" + part + "-")));
        assertOpensMain(download);
        assertTrue(new File(download.installPath, "dict.db").length() > 0);
    }

    @Test
    public void mainScreenStoresUpdateInfo() throws Exception {
        startServer();
        TestSupport.installSample(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Waits until the background fetch has written the ad settings into preferences.
        TestSupport.waitFor(() -> prefs.contains("MobFoxID"));

        UpdateChecker info = main.app.updateChecker;
        assertEquals(server.dbVersion, (int) info.dbVersion);
        assertEquals(server.zip.length(), (long) info.dictZipSize);
        assertTrue(info.dictDbSize > info.dictZipSize);
        assertEquals(10, prefs.getInt("AdmobWeight", 0));
        assertEquals(5, prefs.getInt("MobFoxWeight", 0));
        assertEquals("stub-mobfox-inventory", prefs.getString("MobFoxID", ""));
        assertTrue(prefs.getString("AdmobID", "").startsWith("ca-app-pub-"));
    }

    @Test
    public void updateTakesMirrorThenZeroesOnBadAnswer() throws Exception {
        // The primary host answers with HTML, so fetchVersionInfo falls back to the mirror host
        // and succeeds with the server's version.
        startServer().answers.put("www.dictionary-data.example", "<html>maintenance</html>");
        UpdateChecker info = new UpdateChecker((MyApplication) RuntimeEnvironment.getApplication());
        assertTrue(info.fetchVersionInfo());
        assertEquals(server.dbVersion, (int) info.dbVersion);
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("www.dictionary-mirror.example ")));

        // With the mirror also answering empty, fetchVersionInfo returns false and resets
        // dbVersion, dictDbSize, dictZipSize and imagesSize, whose sum must then be 0.
        server.answers.put("www.dictionary-mirror.example", "");
        assertFalse(info.fetchVersionInfo());
        assertEquals(0, info.dbVersion + info.dictDbSize + info.dictZipSize + info.imagesSize);
    }
}
