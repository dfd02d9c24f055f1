/*
 * Shows the launcher apps installed on the device as a list of switches, letting the user pick
 * which apps the VPN treats as selected, and warns before leaving when the choice changed while
 * the VPN is running. The app list is read on an io thread, where it is written into the shared
 * ProxyAppManager instance, and is shown on the main thread once loading completes. Each row reads
 * and writes the selection in that same ProxyAppManager instance. A copy of the selection taken in
 * onCreate is compared with the live selection on back or up. If they differ while the VPN is
 * active, an ApplyChangedDialog decides how the screen closes.
 */
package com.valviza.vpn.activity;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppInfo;
import app.settings.ProxyAppManager;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.utils.AppUtils;
import com.valviza.vpn.utils.VpnProfileManager;
import com.valviza.vpn.view.ApplyChangedDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppUsingVpnActivity extends BaseActivity implements ApplyChangedDialog.ApplyChangedListener {
    private RecyclerView recyclerView;
    private View loadingView;
    /**
     * Copy of the selected apps as they were when the screen opened; it is never changed
     * afterwards, so it is the baseline for detecting edits.
     */
    private List<AppInfo> apps;
    private AppAdapter adapter;
    /**
     * Created on first use by getExitDialog, which also registers this activity as its listener,
     * so onCancel and onConfirm receive its result.
     */
    private ApplyChangedDialog exitDialog;

    private ApplyChangedDialog getExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ApplyChangedDialog(this);
            exitDialog.setListener(this);
        }
        return exitDialog;
    }

    /**
     * Sets up the toolbar with an up arrow and the vertical list, then starts loading the apps in
     * the background. The list stays hidden behind the loading view until loading completes.
     */
    private void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingView = findViewById(R.id.loading);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        // The source emits no items; it fills the shared app list and builds the adapter off the
        // main thread, then only signals completion, so all the work for the observer happens in
        // onComplete.
        final Observable<List<AppInfo>> listElements = Observable.create(new ObservableOnSubscribe<List<AppInfo>>() {

            @Override
            public void subscribe(ObservableEmitter<List<AppInfo>> emitter) {

                loadInstalledApps();
                adapter = new AppAdapter();
                // Completion is the only signal the observer acts on; onNext is never reached
                // because nothing is emitted.
                emitter.onComplete();
            }
        });
        // Load the app list in the background, then show it on the main thread.
        listElements.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<AppInfo>>() {
            @Override
            public void onComplete() {
                // The adapter is attached only here, on the main thread, after the list is fully
                // built, so the RecyclerView never reads a list that is still being filled.
                recyclerView.setAdapter(adapter);
                // The list fades in from transparent while the loading view fades out; with a 1 ms
                // duration both swaps look immediate.
                recyclerView.setAlpha(0);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.animate().alpha(1).setDuration(1);
                loadingView.animate().alpha(0).setDuration(1).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing the loading view from layout once it is fully transparent keeps
                        // it from taking space or touches.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(List<AppInfo> appInfos) {

            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * Asks the package manager for every activity that answers a MAIN intent in the LAUNCHER
     * category, so only apps with a launcher entry appear. The results are sorted by display label
     * and written into ProxyAppManager.allApps.
     */
    public void loadInstalledApps() {
        final PackageManager pm = getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resInfos = pm.queryIntentActivities(mainIntent, 0);
        Collections.sort(resInfos, new ResolveInfo.DisplayNameComparator(pm));

        // If allApps is null, nothing is loaded, and the list is left as it was.
        if (ProxyAppManager.getInstance(this).allApps != null) {
            // Clearing first means reopening the screen rebuilds the list instead of appending
            // duplicates.
            ProxyAppManager.getInstance(this).allApps.clear();
            for (ResolveInfo info : resInfos) {
                final String packageName = info.activityInfo.packageName;
                final String label = info.loadLabel(pm).toString();
                final Drawable icon = info.loadIcon(pm);
                AppInfo appInfo = new AppInfo();
                appInfo.setLabel(label);
                appInfo.setPackageName(packageName);
                appInfo.setIcon(icon);
                // Leave this app itself out of the list.
                if (!appInfo.getPackageName().equals(getPackageName())) {
                    ProxyAppManager.getInstance(this).allApps.add(appInfo);
                }
            }


        }
    }

    /**
     * The user chose not to apply the changes: besides closing, the server chosen in
     * VpnProfileManager is reset to null.
     */
    @Override
    public void onCancel() {
        finish();
        VpnProfileManager.getInstance().setServer(null);
    }

    /**
     * The user accepted the changes, so the screen simply closes with the new selection kept.
     */
    @Override
    public void onConfirm() {
        finish();
    }

    @Override
    public void onBackPressed() {
        prepareExit();
        // The dialog appears only when the VPN is active and the current selection differs from
        // the copy taken on open; otherwise back acts as normal.
        if (VpnProfileManager.getInstance().isVpnActive() &&
                !AppUtils.sameElements(ProxyAppManager.getInstance(this).selectedApps, apps)) {
            getExitDialog().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_apps);
        initViews();
        // The copy is taken after initViews; the background load only fills allApps and does not
        // change selectedApps, so the copy still holds the selection from before any edits.
        apps = new ArrayList<>();
        if (ProxyAppManager.getInstance(this).selectedApps != null) {
            apps.addAll(ProxyAppManager.getInstance(this).selectedApps);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow follows the same rule as back. Returning true means the event
            // was handled while the dialog is shown.
            case android.R.id.home:
                prepareExit();
                if (VpnProfileManager.getInstance().isVpnActive() &&
                        !AppUtils.sameElements(ProxyAppManager.getInstance(this).selectedApps, apps)) {
                    getExitDialog().show();
                } else {
                    finish();
                    return super.onOptionsItemSelected(item);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void prepareExit() {
        // Nothing to prepare before leaving.
    }


    class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private TextView labelView;
        private SwitchCompat chooseSwitch;
        /**
         * Holds whether the bound app is selected in ProxyAppManager; it is set in bind and
         * flipped on each click, so it must match the shared selection.
         */
        private Boolean checked;
        private AppInfo appinfo;

        AppViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) this.itemView.findViewById(R.id.itemicon);
            this.chooseSwitch = (SwitchCompat) this.itemView.findViewById(R.id.iv_choose_state);
            this.labelView = (TextView) this.itemView.findViewById(R.id.tv_app_label);
            this.checked = false;
            chooseSwitch.setOnClickListener(this);


        }

        /**
         * Reads the selection state for this package from ProxyAppManager each time a row is
         * bound, so recycled holders never keep a previous app's state.
         */
        void bind(AppInfo appInfo) {
            appinfo = appInfo;
            this.checked = ProxyAppManager.getInstance(AppUsingVpnActivity.this).isAppSelected(appInfo.getPackageName());
            this.iconView.setImageDrawable(appInfo.getIcon());
            this.labelView.setText(appInfo.getLabel());
            // A selected app is shown with its switch off.
            if (checked) chooseSwitch.setChecked(false);
            else chooseSwitch.setChecked(true);
        }

        /**
         * Each tap flips the app's membership in the shared selection and sets the switch to match
         * the bind rule. For example, a selected app is removed and its switch turns on, and an
         * unselected app is added and its switch turns off.
         */
        @Override
        public void onClick(View v) {
            if (checked) {
                ProxyAppManager.getInstance(AppUsingVpnActivity.this).removeApp(appinfo.getPackageName());
                chooseSwitch.setChecked(true);
            } else {
                ProxyAppManager.getInstance(AppUsingVpnActivity.this).addApp(appinfo.getPackageName());
                chooseSwitch.setChecked(false);
            }
            checked = !checked;
        }
    }

    /**
     * Reads rows, counts and section titles directly from ProxyAppManager.allApps, so the list
     * must not be changed while it is shown.
     */
    class AppAdapter extends RecyclerView.Adapter<AppViewHolder> implements com.futuremind.recyclerviewfastscroll.SectionTitleProvider {

        @Override
        public String getSectionTitle(int position) {
            // The fast-scroll bubble shows the label of the app at the scrolled position; because
            // the list is sorted by label, the labels follow alphabetical order.
            return ProxyAppManager.getInstance(AppUsingVpnActivity.this).allApps.get(position).getLabel();
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            holder.bind(ProxyAppManager.getInstance(AppUsingVpnActivity.this).allApps.get(position));
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new AppViewHolder(inflater.inflate(R.layout.item_app_info, parent, false));
        }

        @Override
        public int getItemCount() {
            return ProxyAppManager.getInstance(AppUsingVpnActivity.this).allApps.size();
        }
    }

}
