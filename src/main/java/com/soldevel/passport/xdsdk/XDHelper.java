package com.soldevel.passport.xdsdk;

import android.content.Context;
import android.widget.Toast;

public class XDHelper {

    /**
     * The SDK setting of that name (one of ThirdParty's CONFIG_* names), read from the app's string resources; "" when
     * absent.
     */
    public static String getThirdParty(Context ctx, String name) {
        int id = getIdentifier(ctx, name, "string");
        return id == 0 ? "" : ctx.getString(id);
    }

    public static int getIdentifier(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static void showToast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }
}
