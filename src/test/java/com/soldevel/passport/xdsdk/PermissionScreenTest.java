/*
 * Drives the permission activity for WRITE_EXTERNAL_STORAGE under Robolectric. launch builds and
 * resumes it, and answer feeds its last request back with one grant result. click presses a button
 * on the latest dialog and runs posted work, and end checks that the screen finished with a given
 * result code. The tests cover a grant, a denial followed by a retry, the settings path on a later
 * launch, and a permission already held.
 */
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
    static final String PERMISSION = WRITE_EXTERNAL_STORAGE;
    PermissionsActivityLancher screen;

    void launch() {
        // setup() runs create, start and resume, so the activity has made its request before
        // launch returns.
        screen = Robolectric.buildActivity(PermissionsActivityLancher.class, new Intent()).setup().get();
    }

    ShadowApplication application() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * A grantResult of 0 (PERMISSION_GRANTED) also grants the permission in the shadow
     * application, so later checks agree with the answer; any other value, such as -1, is a
     * denial. The request is returned so a test can tell a new request from an old one.
     */
    Object answer(int grantResult) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (grantResult == 0) application().grantPermissions(PERMISSION);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grantResult});
        return request;
    }

    void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles the main looper so work posted by the click runs before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void end(int resultCode) {
        assertTrue(screen.isFinishing());
        assertEquals(resultCode, shadowOf(screen).getResultCode());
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
        // Makes shouldShowRequestPermissionRationale return true, so the first denial shows a
        // repeat dialog instead of ending the screen.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        Object firstRequest = answer(-1);
        assertFalse(screen.isFinishing());
        click(BUTTON_POSITIVE);
        // A different request object after the positive click shows that the permission was asked
        // again.
        assertNotSame(firstRequest, answer(-1));
        click(BUTTON_NEGATIVE);
        end(RESULT_CANCELED);
    }

    @Test // job: blocked on a later launch: the settings dialog opens the app's settings
    public void blocked() {
        launch();
        // The second launch builds a new activity with the first request never answered; its
        // latest dialog's positive button must open the details settings page for the app's
        // package and finish.
        launch();
        click(BUTTON_POSITIVE);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.xdg.and.luna", settings.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test // fault: a later launch with the permission held must report it granted
    public void heldOnLaterLaunch() {
        // Granted before either launch, so the second launch must finish with RESULT_OK and show
        // no dialog.
        application().grantPermissions(PERMISSION);
        launch();
        launch();
        end(RESULT_OK);
    }
}
