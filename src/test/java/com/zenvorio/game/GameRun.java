/*
 * Splits the call list on ';' and each call into words, then finds an SDKManager method by name
 * and argument count. It converts the words to that method's parameter types, invokes the method
 * on the game's SDK, waits for work to settle and prints what is new. Three counters remember how
 * many Unity lines, dialogs and toasts were already printed, so each print shows only what
 * appeared since the last one; started intents are drained from the shadow's queue instead.
 */
package com.zenvorio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the game's calls on BaseGameActivity.getSdkManager(), as Unity's C# makes them, and prints what
 * reaches Unity, what the player would see (each activity that the game's activity starts, each dialog and each
 * toast newly shown) and what each call returns. The calls, separated by ';', each a method name and its arguments,
 * come from the system property "calls" or from the file named by "calls.file".
 */
public class GameRun extends GameTestBase {
    /**
     * Index of the first Unity line not yet printed; unity() returns the whole log every time, so
     * lines before this index are skipped.
     */
    private int unityPrinted;
    private int dialogsPrinted;
    private int toastsPrinted;

    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls.file");
        // The file takes precedence over the "calls" property; with neither set, the empty string
        // yields no call to run.
        String calls = file != null ? new String(Files.readAllBytes(Paths.get(file)), "UTF-8") : System.getProperty("calls", "");
        print();
        for (String call : calls.split(";")) {
            String[] words = call.trim().split("\\s+");
            // An empty segment, as from ";;" or a trailing ';', trims and splits to a single empty
            // word, so it is skipped.
            if (words[0].isEmpty()) {
                continue;
            }
            // For example, "Share /x.png" finds a one-argument Share; several overloads with the
            // same name and count resolve to whichever one getMethods lists first.
            Method method = find(words[0], words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int index = 0; index < args.length; index++) {
                args[index] = convert(words[index + 1], method.getParameterTypes()[index]);
            }
            System.out.println("> " + call.trim());
            // An exception thrown by the call propagates and ends the run.
            Object result = method.invoke(sdk, args);
            settle();
            print();
            if (method.getReturnType() != void.class) {
                System.out.println("< " + method.getName() + " returned " + result);
            }
        }
    }

    /**
     * Searches public methods only, including inherited ones, and throws with the name and count
     * when none match.
     */
    private Method find(String name, int arity) throws NoSuchMethodException {
        for (Method candidate : SDKManager.class.getMethods()) {
            if (candidate.getName().equals(name) && candidate.getParameterCount() == arity) {
                return candidate;
            }
        }
        throw new NoSuchMethodException(name + " with " + arity + " arguments");
    }

    /**
     * Only int, float and boolean are converted, and any other parameter gets the raw word, so
     * "1.2" reaches a String parameter unchanged; a bad number throws NumberFormatException, and a
     * boolean is true only for "true" in any case.
     */
    private static Object convert(String word, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        return word;
    }

    /** Prints what reached Unity and what the player was shown since the last print. */
    private void print() {
        List<String> lines = unity();
        for (; unityPrinted < lines.size(); unityPrinted++) {
            System.out.println("UnitySendMessage " + lines.get(unityPrinted));
        }
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
            // A chooser is unwrapped to the intent it offers, so the printed target is that intent
            // rather than the chooser.
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                started = started.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            // An explicit intent shows its class name and an implicit one its action, followed by
            // its data URI if it has one.
            String target = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
            System.out.println("opens " + target + (started.getData() != null ? " " + started.getDataString() : ""));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsPrinted < dialogs.size(); dialogsPrinted++) {
            Dialog dialog = dialogs.get(dialogsPrinted);
            String line = "dialog";
            if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                List<String> buttons = new ArrayList<>();
                for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
                    Button button = alert.getButton(which);
                    // Hidden or absent buttons are left out; an alert with OK and Cancel prints as
                    // "dialog <message> [OK | Cancel]".
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        buttons.add(button.getText().toString());
                    }
                }
                line += " " + shadowOf(alert).getMessage() + " [" + String.join(" | ", buttons) + "]";
            }
            System.out.println(line);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            Object toast = Shadow.extract(toasts.get(toastsPrinted));
            // Reads the shadow's private text field by reflection.
            System.out.println("toast " + ReflectionHelpers.getField(toast, "text"));
        }
    }
}
