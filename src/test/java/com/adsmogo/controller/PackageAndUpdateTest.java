/*
 * Robolectric tests of two update paths: adapter jars queued through
 * AdsMogoPakageManager.getAdapterByAdJarInfo, and the app update check that AdsMogoUpDate runs for
 * a layout. The jar tests set the external storage state through ShadowEnvironment, queue an
 * AdJarInfo and then wait, through await, for files to appear under AdsMogoUtilTool.jarFilePath.
 * The update test waits for an AlertDialog and checks the service that its positive button starts.
 * State carried between calls sits in statics that every test sees: the PKNameSingleton queue, the
 * request list in LocalAdServers and the files on disk.
 */
package com.adsmogo.controller;

import static com.adsmogo.AdTestSupport.await;
import static com.adsmogo.AdTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import adservers.LocalAdServers;

import com.adsmogo.AdTestSupport;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.service.UpdateService;
import com.adsmogo.model.AdJarInfo;
import com.adsmogo.model.PKNameSingleton;
import com.adsmogo.util.AdsMogoUpDate;
import com.adsmogo.util.AdsMogoUtilTool;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.jar.JarFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageAndUpdateTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with the local servers that LocalAdServers
        // stands for.
        AdTestSupport.servers();
    }

    /**
     * Gives empty Properties when the file does not exist yet. An await condition can then test
     * for a key before the download has written anything, without throwing.
     */
    private static Properties properties(File file) throws Exception {
        Properties p = new Properties();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                p.load(in);
            }
        }
        return p;
    }

    /**
     * Builds the record for an API adapter (category 1) with net version 3 and the lmmob.jar
     * update URL, then hands it to the package manager, which the tests expect to queue its
     * download. The same object is returned, so callers can read fields the manager fills in, such
     * as adapterClass.
     */
    private static AdJarInfo queued(int id) {
        AdJarInfo info = new AdJarInfo();
        info.id = id;
        info.category = 1;
        info.updateUrl = "http://cfg.adsmogo.com/jars/lmmob.jar";
        info.netVer = 3;
        info.ability = 1;
        AdsMogoPakageManager.getAdapterByAdJarInfo(RuntimeEnvironment.getApplication(), info);
        return info;
    }

    /**
     * Path of the properties file kept beside a downloaded jar; for id 46 it is jarFilePath +
     * "adsmogo_api_46.jar.properties".
     */
    private static File properties(int id) {
        return new File(AdsMogoUtilTool.jarFilePath + "adsmogo_api_" + id + ".jar.properties");
    }

    @Test
    public void queuedAdapterJarIsDownloadedWithItsProperties() throws Exception {
        // Storage is mounted before queueing, so the jar can be written at once rather than held
        // back as in the next test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdJarInfo info = queued(46);

        File jar = new File(AdsMogoUtilTool.jarFilePath + "adsmogo_api_46.jar");
        File props = properties(46);
        // True only once the properties file exists and holds an Ability entry, not merely once
        // the file has been created.
        await(() -> properties(props).getProperty("Ability") != null);
        // Version holds the netVer of 3 given in queued.
        assertEquals("3", properties(props).getProperty("Version"));
        // The saved file must open as a jar whose manifest Name is lmmob.jar, the file named by
        // updateUrl. This shows the served jar was stored under the id-based name.
        try (JarFile downloaded = new JarFile(jar)) {
            assertEquals("lmmob.jar", downloaded.getManifest().getMainAttributes().getValue("Name"));
        }
        // The manager fills in the class name from the id; for id 46 it ends in Adapter46.
        assertEquals("com.adsmogo.adapters.api.Adapter46", info.adapterClass);

        // Asking again for a jar already downloaded must queue nothing and send no request. The
        // request count taken here must not change.
        int requests = LocalAdServers.requests.size();
        AdsMogoPakageManager.getAdapterByAdJarInfo(RuntimeEnvironment.getApplication(), info);
        assertTrue(PKNameSingleton.getInstance(null).getJarInfoList().isEmpty());
        assertEquals(requests, LocalAdServers.requests.size());
    }

    @Test
    public void jarsQueuedWhileStorageIsAwayAreDownloadedOnceItIsBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        queued(47);
        // Waits until no DownLoadQueue thread is left running, so the worker that found storage
        // unmounted has ended before storage comes back.
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof AdsMogoPakageManager.DownLoadQueue));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Queueing 48 once storage is back must also fetch 47, which was queued while storage was
        // away. The wait therefore needs both properties files.
        queued(48);
        await(() -> properties(47).exists() && properties(48).exists());
    }

    @Test
    public void newerVersionShowsTheDialogWhoseButtonStartsTheDownload() {
        // The update answer that the local server gives for app id "upd": package, version number,
        // description, APK URL, version name and date.
        LocalAdServers.updates.put("upd", "{\"package\":\"cn.com.lw.B_spoof\",\"verNum\":2,\"des\":\"更多短信\","
                + "\"url\":\"http://cfg.adsmogo.com/apk/b_spoof.apk\",\"verName\":\"1.1\",\"date\":\"2026-12-01\"}");
        // Its config extra names the same package as the update answer above.
        AdsMogoLayout layout = layout("upd", false,
                "{\"extra\":{\"packageName\":\"cn.com.lw.B_spoof\",\"version\":2,\"SDKversion\":8},\"rations\":[]}");
        layout.configCenter.setCountryCode("cn");
        new AdsMogoUpDate(layout).upDate();

        // The dialog is shown asynchronously, so the test waits for it before reading it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message opens with the version name and date taken from the update answer.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("版本名称:1.1\n发布时间:2026-12-01"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper by the click, so the service start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The title extra asserted below is not the answer's des value, while the link extra is
        // exactly its url.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        assertEquals("短信精选", started.getStringExtra("mogo_title"));
        assertEquals("http://cfg.adsmogo.com/apk/b_spoof.apk", started.getStringExtra("mogo_link"));
    }
}
