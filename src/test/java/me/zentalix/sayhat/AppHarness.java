package me.zentalix.sayhat;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cmsapi.CmsServer;
import me.zentalix.datamanager.Manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the CMS stand-in from stubs/ on 127.0.0.1, which the
 * data manager's setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness
{
    protected CmsServer cms;

    @Before
    public void startCms() throws Exception
    {
        cms = new CmsServer(0);
        System.setProperty(Manager.HOST_PROPERTY, cms.getAddress());
    }

    @After
    public void stopCms()
    {
        System.clearProperty(Manager.HOST_PROPERTY);
        cms.stop();
    }

    /** Runs the main looper until condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The analytics stand-ins' log lines. */
    public static List<String> analytics()
    {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.tag.equals("GoogleAnalytics") || item.tag.equals("FirebaseAnalytics"))
                lines.add(item.tag + ": " + item.msg);
        return lines;
    }
}
