/*
 * Lists five coin-for-days exchange offers and buys the tapped one. setupViews labels each offer
 * with its day count (1, 3, 7, 15 or 30) and its coin cost, with the amount in a highlight colour.
 * onClick maps the tapped view to the same cost and calls AppUtils.purchaseWithCoins, closing the
 * screen only when that reports success. The costs appear twice as literals, in the labels and in
 * onClick, so any change must update both places.
 */
package com.valviza.vpn.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.utils.AppUtils;

public class MoreExchangeA extends BaseActivity implements View.OnClickListener {
    @SuppressLint("StringFormatMatches")
    private void setupViews() {
        // The activity itself handles clicks for all five offer rows.
        findViewById(R.id.exchange1).setOnClickListener(this);
        findViewById(R.id.exchange2).setOnClickListener(this);
        findViewById(R.id.exchange3).setOnClickListener(this);
        findViewById(R.id.exchange4).setOnClickListener(this);
        findViewById(R.id.exchange5).setOnClickListener(this);

        ((TextView) findViewById(R.id.exchange1).findViewById(R.id.exchange_title))
                .setText(String.format(getString(R.string.unblock_day), 1));
        ((TextView) findViewById(R.id.exchange2).findViewById(R.id.exchange_title))
                .setText(String.format(getString(R.string.unblock_day), 3));
        ((TextView) findViewById(R.id.exchange3).findViewById(R.id.exchange_title))
                .setText(String.format(getString(R.string.unblock_day), 7));
        ((TextView) findViewById(R.id.exchange4).findViewById(R.id.exchange_title))
                .setText(String.format(getString(R.string.unblock_day), 15));
        ((TextView) findViewById(R.id.exchange5).findViewById(R.id.exchange_title))
                .setText(String.format(getString(R.string.unblock_day), 30));

        // The font tag is parsed by Html.fromHtml to colour the amount. This row costs 3000, the
        // same value charged in onClick for exchange1.
        String consume1 = getString(R.string.consume_gcoins) + " <font color='#FFC400'>" + 3000 + "</font> SCoins";
        // Html.fromHtml with a flags argument exists only from API 24 (N); older releases use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.exchange1).findViewById(R.id.consume)).setText(Html.fromHtml(consume1, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) findViewById(R.id.exchange1).findViewById(R.id.consume)).setText(Html.fromHtml(consume1));
        }

        String consume2 = getString(R.string.consume_gcoins) + " <font color='#FFC400'>" + 7000 + "</font> SCoins";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.exchange2).findViewById(R.id.consume)).setText(Html.fromHtml(consume2, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) findViewById(R.id.exchange2).findViewById(R.id.consume)).setText(Html.fromHtml(consume2));
        }

        String consume3 = getString(R.string.consume_gcoins) + " <font color='#FFC400'>" + 15000 + "</font> SCoins";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.exchange3).findViewById(R.id.consume)).setText(Html.fromHtml(consume3, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) findViewById(R.id.exchange3).findViewById(R.id.consume)).setText(Html.fromHtml(consume3));
        }

        String consume4 = getString(R.string.consume_gcoins) + " <font color='#FFC400'>" + 30000 + "</font> SCoins";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.exchange4).findViewById(R.id.consume)).setText(Html.fromHtml(consume4, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) findViewById(R.id.exchange4).findViewById(R.id.consume)).setText(Html.fromHtml(consume4));
        }

        String consume5 = getString(R.string.consume_gcoins) + " <font color='#FFC400'>" + 50000 + "</font> SCoins";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.exchange5).findViewById(R.id.consume)).setText(Html.fromHtml(consume5, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) findViewById(R.id.exchange5).findViewById(R.id.consume)).setText(Html.fromHtml(consume5));
        }
    }

    @Override
    public void onClick(View v) {
        // Stays false for any other view id, so an unknown click never finishes the screen.
        boolean success = false;
        if (v.getId() == R.id.exchange1) {
            success = AppUtils.purchaseWithCoins(3000);
        } else if (v.getId() == R.id.exchange2) {
            success = AppUtils.purchaseWithCoins(7000);
        } else if (v.getId() == R.id.exchange3) {
            success = AppUtils.purchaseWithCoins(15000);
        } else if (v.getId() == R.id.exchange4) {
            success = AppUtils.purchaseWithCoins(30000);
        } else if (v.getId() == R.id.exchange5) {
            success = AppUtils.purchaseWithCoins(50000);
        }
        // A failed purchase leaves the screen open so another offer can be chosen.
        if (success) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_exchange_activity);
        setupViews();
    }
}
