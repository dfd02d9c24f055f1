/*
 * Shows an expandable list of FAQ entries from FaqAdapter, with a toolbar back arrow that closes
 * the page and a button that opens feedback through AppUtils.
 */
package com.valviza.vpn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.adapter.FaqAdapter;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.utils.AppUtils;

/**
 * 展示FAQ列表
 */
public class FAQActivity extends BaseActivity {
	private ImageView moreButton;
   private ExpandableListView expandableList;
	private FaqAdapter faqAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
	    initViews();
	}
	
	private void goBack() {
		finish();
	}
	
	private void initViews() {
		
		// set toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.faq_toolbar);
		// The toolbar becomes the action bar so the up arrow can be shown; its navigation click
		// finishes the activity.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		moreButton = (ImageView) findViewById(R.id.faq_more);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.openFeedback();
			}
		});
		
		// ListView
		expandableList = (ExpandableListView) findViewById(R.id.list);
		// Passing null removes the default expand and collapse arrows from the group rows.
		expandableList.setGroupIndicator(null);
		faqAdapter = new FaqAdapter();
		// load runs before setAdapter, so the adapter already has its data when it is attached.
		faqAdapter.load();
		expandableList.setAdapter(faqAdapter);
	}
}
