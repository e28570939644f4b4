/*
 * Builds a white vertical panel in code: the tips text takes the leftover height (height 0, weight
 * 1) and the OK button below keeps its natural height, so the button stays on screen however long
 * the text is.
 */
package com.soldevel.passport.xdsdk.permission;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevel.passport.xdsdk.XDHelper;

/**
 * Full-size alert content: the tips text above an OK button that calls the listener.
 */
public class PermissionsAlertView extends LinearLayout {

    public interface OkButtonClickListener {
        void onClick();
    }

    public PermissionsAlertView(Context context, String tips, final OkButtonClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // 24 dp converted to pixels: at density 2.0 this is 48 px on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView tipsView = new TextView(context);
        tipsView.setText(tips);
        tipsView.setTextColor(Color.BLACK);
        // The unit is sp, the default for setTextSize(float).
        tipsView.setTextSize(16);
        addView(tipsView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        Button okButton = new Button(context);
        // setText(int) takes a resource id; when PERMISSION_OK is missing the id is 0, and
        // Resources.NotFoundException is thrown.
        okButton.setText(XDHelper.getIdentifier(context, "PERMISSION_OK", "string"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        addView(okButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
