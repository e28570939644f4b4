package com.soldevel.passport.xdsdk;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.*;
import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import com.soldevel.passport.xdsdk.permission.PermissionsActivityLancher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreenTest {
    static final String P = WRITE_EXTERNAL_STORAGE;
    PermissionsActivityLancher p;

    void launch() {
        p = Robolectric.buildActivity(PermissionsActivityLancher.class, new Intent()).setup().get();
    }

    ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    Object answer(int r) {
        ShadowActivity.PermissionsRequest q = shadowOf(p).getLastRequestedPermission();
        if (r == 0) app().grantPermissions(P);
        p.onRequestPermissionsResult(q.requestCode, q.requestedPermissions, new int[] {r});
        return q;
    }

    void click(int b) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(b).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void end(int code) {
        assertTrue(p.isFinishing());
        assertEquals(code, shadowOf(p).getResultCode());
    }

    @Test // job: the user grants the request
    public void granted() {
        launch();
        answer(0);
        end(RESULT_OK);
    }

    @Test // job: declined, allowed from the repeat dialog, declined again, cancelled
    public void declined() {
        launch();
        shadowOf(p.getPackageManager()).setShouldShowRequestPermissionRationale(P, true);
        Object q = answer(-1);
        assertFalse(p.isFinishing());
        click(BUTTON_POSITIVE);
        assertNotSame(q, answer(-1));
        click(BUTTON_NEGATIVE);
        end(RESULT_CANCELED);
    }

    @Test // job: blocked on a later launch: the settings dialog opens the app's settings
    public void blocked() {
        launch();
        launch();
        click(BUTTON_POSITIVE);
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.xdg.and.luna", i.getDataString());
        assertTrue(p.isFinishing());
    }

    @Test // fault: a later launch with the permission held must report it granted
    public void heldOnLaterLaunch() {
        app().grantPermissions(P);
        launch();
        launch();
        end(RESULT_OK);
    }
}
