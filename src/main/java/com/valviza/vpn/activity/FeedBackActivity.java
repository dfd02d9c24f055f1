/*
 * Lets the user tick up to four problem options and type extra text, then sends them by email. The
 * submit menu item calls submitFeedback, which builds one text with buildFeedbackText, checks the
 * network and that the text is not empty, and hands it to sendFeedbackEmail. Closing always goes
 * through finish, which adds a slide transition.
 */
package com.valviza.vpn.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.utils.AppUtils;

/**
 * 反馈页Activity
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Four toggleable options; the text of each checked one is joined into the report.
	 */
	private CheckedTextView problemOption1, problemOption2, problemOption3, problemOption4;
	private EditText messageInput;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed);

		setupToolbar();

		initViews();
	}

	private void initViews() {

		// 问题选项
		problemOption1 = (CheckedTextView) findViewById(R.id.feed_problem_group_q1);
		problemOption2 = (CheckedTextView) findViewById(R.id.feed_problem_group_q2);
		problemOption3 = (CheckedTextView) findViewById(R.id.feed_problem_group_q3);
		problemOption4 = (CheckedTextView) findViewById(R.id.feed_problem_group_q4);

		problemOption1.setOnClickListener(this);
		problemOption2.setOnClickListener(this);
		problemOption3.setOnClickListener(this);
		problemOption4.setOnClickListener(this);

		// 邮件反馈
		TextView emailButton = (TextView) findViewById(R.id.feed_snap_email);
		emailButton.setOnClickListener(this);
		// setFlags replaces the paint's existing flags, so only underline and anti-aliasing are
		// set afterwards.
		emailButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// 补充说明
		messageInput = (EditText) findViewById(R.id.feed_problem_message);
		// Together these three calls let the text wrap over several lines instead of scrolling
		// sideways.
		messageInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		messageInput.setHorizontallyScrolling(false);
		messageInput.setSingleLine(false);
	}

	/**
	 * The slide-out animation runs after every finish, including back through the toolbar or the
	 * home item.
	 */
	@Override
	public void finish() {
		super.finish();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	private void sendFeedbackEmail(String message) {
		try {
			// ACTION_SENDTO with a mailto URI targets email apps only, using the snap_mail address
			// and the app name in the subject. If no app can handle it, startActivity throws and
			// the catch only prints the stack trace.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:"+ getString(R.string.snap_mail)));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getString(R.string.app_name));
			emailIntent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(emailIntent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 提交反馈信息
	private void submitFeedback() {
		String message = buildFeedbackText();
		// The network check comes before the empty check, so without a connection the user gets
		// that toast even when nothing was entered.
		if (!AppUtils.isNetworkAvailable(getBaseContext())) {
			Toast.makeText(getApplicationContext(), R.string.feedback_toast_required, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(message)) {
			Toast.makeText(getApplicationContext(), R.string.feedback_toast_no_message, Toast.LENGTH_SHORT).show();
			return;
		}

		sendFeedbackEmail(message);
	}


	private void goBack() {
		finish();
	}

	/**
	 * Joins the checked options, each followed by "&", then appends "&others:" and the typed text
	 * when there is any; one trailing "&" is removed. For example, options A and C with the
	 * message "slow" give "A&C&&others:slow", and without a message they give "A&C". With nothing
	 * chosen the result is empty, and submitFeedback shows the no-message toast.
	 */
	private String buildFeedbackText() {
		// 生成报告信息
		StringBuilder text = new StringBuilder();
		if (problemOption1.isChecked()) {
			text.append(problemOption1.getText().toString());
			text.append("&");
		}
		if (problemOption2.isChecked()) {
			text.append(problemOption2.getText().toString());
			text.append("&");
		}
		if (problemOption3.isChecked()) {
			text.append(problemOption3.getText().toString());
			text.append("&");
		}
		if (problemOption4.isChecked()) {
			text.append(problemOption4.getText().toString());
			text.append("&");
		}

		// add message
		String message = messageInput.getText().toString();
		if (!TextUtils.isEmpty(message)) {
			text.append("&");
			text.append("others:");
			text.append(message);
		}

		String report = text.toString();
		if (report.startsWith("#")) {
			report = report.substring(1, report.length());
		}
		if (report.endsWith("&")) {
			report = report.substring(0, report.length() - 1);
		}

		return report;
	} 

	private void setupToolbar() {

		// toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.feed_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_feedback, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		// Home finishes directly and returns true so the event is not passed on.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		
		// 提交反馈
		if (id == R.id.feedback_submit) {
			submitFeedback();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		try {
			// Returning true for a non-null menu keeps the options menu displayed.
			if (menu != null) {
				menu.findItem(R.id.feedback_submit);
				return true;
			}
		} catch (Exception ex) {
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onClick(View view) {
		
		// CheckedTextView does not toggle itself when clicked, so each option click flips its
		// checked state here.
		switch (view.getId()) {
		case R.id.feed_problem_group_q1:
			problemOption1.setChecked(!problemOption1.isChecked());
			break;
		case R.id.feed_problem_group_q2:
			problemOption2.setChecked(!problemOption2.isChecked());
			break;
		case R.id.feed_problem_group_q3:
			problemOption3.setChecked(!problemOption3.isChecked());
			break;
		case R.id.feed_problem_group_q4:
			problemOption4.setChecked(!problemOption4.isChecked());
			break;
		default:
			break;
		}
	}
}
