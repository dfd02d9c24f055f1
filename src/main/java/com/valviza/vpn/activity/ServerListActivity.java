/*
 * Lets the user pick a VPN server from two swipeable lists, both parsed from the string stored
 * under server_data_key. Tapping the refresh view starts ServerConfigFetcher. The outcome comes
 * back as an Integer event on the main thread, where 1 reloads both lists and 2 reports failure.
 * Picking a server builds a ServerConfig, creates a VPN profile for its IP, hands the config to
 * VpnProfileManager, updates both adapters' selection state and closes the screen. A pick from the
 * second list may first show a reward dialog when AppUtils reports the fast server as expired.
 * Leaving, by back or the toolbar up button, may show an interstitial before finishing.
 */
package com.valviza.vpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.settings.AppPrefs;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.tabs.TabLayout;
import com.valviza.vpn.adapter.ServerListAdapter;
import com.valviza.vpn.adapter.ServerViewPagerAdapter;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.bean.ServerBean;
import com.valviza.vpn.bean.ServerGroup;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.AppUtils;
import com.valviza.vpn.utils.NativeAdHelper;
import com.valviza.vpn.utils.ServerConfig;
import com.valviza.vpn.utils.ServerConfigFetcher;
import com.valviza.vpn.utils.VpnProfileManager;
import com.valviza.vpn.view.RewardDialog;
import com.valviza.vpn.view.ServerRefreshView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServerListActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Both list views are inflated standalone and used as ViewPager pages rather than being looked
     * up in the activity layout.
     */
    private ListView fastServerList;
    private ListView freeServerList;
    /**
     * These stay null until a stored server string parses successfully; the click handlers check
     * for null before indexing.
     */
    private List<ServerBean> fastServers;
    private List<ServerBean> freeServers;
    private ServerListAdapter fastAdapter;
    private ServerListAdapter freeAdapter;
    private ServerViewPagerAdapter pagerAdapter;
    private ServerRefreshView refreshView;
    /**
     * Created on the first gated pick and reused; its button listeners are replaced on each pick.
     */
    private RewardDialog snapAlertDialog;

    @Override
    public void onBackPressed() {
        finishWithAd();
    }

    private void finishWithAd() {
        // An interstitial is attempted only when the helper allows ads and one is loaded;
        // otherwise the activity finishes at once.
        if (NativeAdHelper.canShowAd()) {
            if (AdManager.getInstance().isInterstitialReady()) {
                com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        NativeAdHelper.increaseAdClickCount();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        ServerListActivity.this.finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError error) {
                        super.onAdFailedToShowFullScreenContent(error);
                        ServerListActivity.this.finish();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }
                });
                interstitialAd.show(this);
            } else finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_list);
        // Registration here is paired with unregister in onDestroy, so refresh results can reach
        // the views for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        initViews();
        setupLists();
    }

    private void initViews() {
        fastServerList = (ListView) LayoutInflater.from(this).inflate(R.layout.server_view_pager_item, null);
        freeServerList = (ListView) LayoutInflater.from(this).inflate(R.layout.server_view_pager_item, null);

        Toolbar toolbar = findViewById(R.id.server_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        refreshView = findViewById(R.id.refresh_view);
        // A fetch already running elsewhere only starts the spinner. Empty stored data both starts
        // the spinner and starts a fetch; the completion event stops the spinner.
        if (ServerConfigFetcher.getInstance().fetching) {
            refreshView.startRefreshing();
        } else if (TextUtils.isEmpty(AppPrefs.getString("server_data_key", ""))) {
            refreshView.startRefreshing();
            ServerConfigFetcher.getInstance().fetchServers(false);
        }
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during a running fetch are ignored, so a second fetch cannot start over the
                // first.
                if (ServerConfigFetcher.getInstance().fetching)
                    return;
                refreshView.startRefreshing();
                ServerConfigFetcher.getInstance().fetchServers(false);
            }
        });
    }

    private void setupLists() {
        // Runs before the adapters are built so they receive the parsed lists.
        loadServerData();
        pagerAdapter = new ServerViewPagerAdapter();
        // Page order follows these adds: page 0 is the second list and page 1 is the first.
        pagerAdapter.views.add(freeServerList);
        pagerAdapter.views.add(fastServerList);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.fast)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.free)));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        fastAdapter = new ServerListAdapter(1);
        fastAdapter.setServers(fastServers);
        fastServerList.setAdapter(fastAdapter);
        fastServerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a missing list and an index beyond the current list, for example
                // after a refresh shrinks it.
                if (null == fastServers || i >= fastServers.size()) return;
                ServerBean b = fastServers.get(i);
                ServerConfig serverConfig = new ServerConfig();
                serverConfig.name = b.getDisplayName();
                serverConfig.countryCode = b.getCountryCode();
                serverConfig.serverIp = b.getServerIp();
                b.getUser();
                b.getPassword();
                // The profile is created from the server IP before the config is handed over, the
                // same order used in selectServer.
                VpnProfileManager.getInstance().createVpnProfile(b.getServerIp());
                VpnProfileManager.getInstance().setServer(serverConfig);
                fastAdapter.setSelectedState(true);
                freeAdapter.setSelectedState(false);
                finish();
            }
        });

        freeAdapter = new ServerListAdapter(2);
        freeAdapter.setServers(freeServers);
        freeServerList.setAdapter(freeAdapter);
        freeServerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (freeServers == null || i >= freeServers.size()) return;
                ServerBean s = freeServers.get(i);
                // When the fast server is expired, the dialog offers two paths: its negative
                // button still selects this server, and get_more opens the coin reward screen
                // without selecting anything.
                if (AppUtils.isFastServerExpired()) {
                    if (snapAlertDialog == null) snapAlertDialog = new RewardDialog(ServerListActivity.this);
                    // The listeners are reattached on every tap so they capture this tap's server
                    // s, not one from an earlier tap on the reused dialog.
                    snapAlertDialog.dialog.findViewById(R.id.snap_alert_negative_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snapAlertDialog.dialog.dismiss();
                            selectServer(s);
                        }
                    });

                    snapAlertDialog.dialog.findViewById(R.id.get_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snapAlertDialog.dialog.dismiss();
                            Intent intent = new Intent(ServerListActivity.this, CoinRewardA.class);
                            startActivity(intent);
                        }
                    });
                    snapAlertDialog.show();
                } else {
                    selectServer(s);
                }
            }
        });
    }

    private void selectServer(ServerBean s) {
        ServerConfig serverConfig = new ServerConfig();
        serverConfig.name = s.getDisplayName();
        serverConfig.countryCode = s.getCountryCode();
        serverConfig.serverIp = s.getServerIp();
        // Unlike the first list's handler, this path also marks the config as selected.
        serverConfig.isSelected = true;
        s.getUser();
        s.getPassword();
        VpnProfileManager.getInstance().createVpnProfile(s.getServerIp());
        VpnProfileManager.getInstance().setServer(serverConfig);
        freeAdapter.setSelectedState(true);
        fastAdapter.setSelectedState(false);
        finish();
    }

    private void loadServerData() {
        // If parsing returns null, the previous lists are kept, so on first load both remain null.
        ServerGroup data = AppUtils.parseServerList(AppPrefs.getString("server_data_key", ""));
        if (data != null) {
            fastServers = data.getServers();
            freeServers = data.getBackupServers();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.server_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar up button takes the same exit path as back, including the possible
            // interstitial.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshServerData(Integer what) {
        // The Integer is unboxed for comparison. Any value other than 1 or 2 is ignored and leaves
        // the spinner running.
        if (what == 1) {
            refreshView.stopRefreshing();
            loadServerData();
            fastAdapter.setServers(fastServers);
            freeAdapter.setServers(freeServers);
            // The adapters are reattached after receiving the new lists, so each ListView rebinds
            // its rows from the updated data.
            fastServerList.setAdapter(fastAdapter);
            freeServerList.setAdapter(freeAdapter);
            Toast.makeText(this, getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
        } else if (what == 2) {
            refreshView.stopRefreshing();
            Toast.makeText(this, getString(R.string.refresh_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
