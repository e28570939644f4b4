package com.zenvorio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.PlayStore;
import com.soldevel.passport.server.PassportServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host and Unity: starts the passport server stand-in and launches BaseGameActivity; the game's calls then
 * go to BaseGameActivity.getSdkManager(), as the C# code makes them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<BaseGameActivity> controller;
    protected BaseGameActivity activity;
    protected SDKManager sdk;

    @Before
    public void launchGame() throws Exception {
        PassportServer.start("YOUR_APP_ID", "YOUR_APP_KEY");
        PlayStore.setPaid(false);
        // SDKManager is one per process; each test is a fresh process.
        Field instance = SDKManager.class.getDeclaredField("s_Instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Android's part: the game is its task's top activity.
        Context application = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(application, BaseGameActivity.class);
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // A device's external storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(BaseGameActivity.class).setup();
        activity = controller.get();
        sdk = BaseGameActivity.getSdkManager();
        settle();
    }

    /** Lets the main looper and the passport's background threads finish. */
    public static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                busy |= thread.isAlive() && thread.getClass().getName().startsWith("com.soldevel.passport");
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** What reached Unity, as "SDKHandler.Method: arg". */
    public static List<String> unity() {
        return messages("UnitySendMessage");
    }

    public static List<String> messages(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
