/*
 * One panel cell, inflated from its own layout, that shows focus by hiding an overlay: a focused
 * cell has the overlay invisible and an unfocused one has it visible.
 */
package com.valviza.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.free.unlimited.proxy.fast.vpn.R;

public class PanelItemView extends FrameLayout implements Focusable {

    private View overlay;

    public PanelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.view_panel_item, this);
        overlay = findViewById(R.id.overlay);
    }

    @Override
    public void setFocus(boolean isFocus) {
        // If the layout has no overlay view, setFocus does nothing.
        if (overlay != null) {
            overlay.setVisibility(isFocus ? INVISIBLE : VISIBLE);
        }
    }
}
