/*
 * Shows how many coins were earned. showEarned writes the amount into the title and the formatted
 * description, then sizes and shows the dialog if it is not already visible. Both buttons only
 * dismiss it, and each dismissal empties the ad container.
 */
package com.valviza.vpn.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;

public class EarnDialog {
    public Dialog dialog;
    private RelativeLayout adLayout;

    public EarnDialog(Context context) {
        // Built once with the custom dialog style and reused, so showEarned can refresh the text
        // on an already visible dialog.
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.earn_dialog_layout);

        /**
         * 关闭
         */
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        /**
         * 领取
         */
        dialog.findViewById(R.id.get_it).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        adLayout = (RelativeLayout) dialog.findViewById(R.id.ad_layout);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whichever button or action closed the dialog.
                adLayout.removeAllViews();
            }
        });
    }


    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * The texts are updated even when the dialog is already showing, but the size is set only
     * before it is shown. Width and height are 75% and 50% of the display, so 720×1280 gives
     * 540×640. earned_text is formatted with the amount, so an amount of 50 fills its placeholder
     * with 50.
     */
    @SuppressLint("StringFormatMatches")
    public void showEarned(int earned, Activity activity) {
        ((TextView) dialog.findViewById(R.id.eran_title)).setText("" + earned);
        ((TextView) dialog.findViewById(R.id.eran_desc)).setText(String.format(dialog.getContext().getString(R.string.earned_text), earned));

        if (!isShowing()) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();

            lp.width = (int) (width * 0.75);
            lp.height = (int) (height * 0.5);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            dialog.show();
        }
    }
}
