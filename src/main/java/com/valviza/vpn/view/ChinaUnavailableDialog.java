/*
 * A blocking notice dialog that shows a fixed message and, when OK is tapped, closes and ends the
 * whole process through System.exit. onCreate inflates the layout, sizes the window from the
 * display width, then fills in the message and wires the button.
 */
package com.valviza.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;

public class ChinaUnavailableDialog extends Dialog implements View.OnClickListener {
    public ChinaUnavailableDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    /**
     * Must run after setContentView in onCreate because it looks up views in the inflated layout.
     * The version check picks the flagged fromHtml overload on Android N and later.
     */
    private void setupMessage() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.update_message)).setText(Html.fromHtml("非常抱歉，根据相关政策，您的地区暂不提供服务，感谢您的理解和支持！", Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) findViewById(R.id.update_message)).setText(Html.fromHtml("非常抱歉，根据相关政策，您的地区暂不提供服务，感谢您的理解和支持！"));
        }

        ((TextView)this.findViewById(R.id.ok)).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ok){
            dismiss();
            // Terminates the app process right after the dialog closes, so no code after this
            // point runs.
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.available_china_dialog_layout);

        Display display =getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is 310/360 of the display, and height keeps a 936:891 ratio to it. On a
        // 1080-pixel-wide display that gives 930 by 885 after integer division.
        layoutParams.width = display.getWidth()*310/360;
        layoutParams.height = layoutParams.width * 891/936;
        getWindow().setAttributes(layoutParams);
        setupMessage();
        onLayoutReady();
    }

    private void onLayoutReady(){

    }
}
