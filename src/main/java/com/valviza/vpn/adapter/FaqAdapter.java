package com.valviza.vpn.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.base.BaseApplication;

/**
 * FAQ list: each group is a question and its single child is the answer. load() reads both from
 * the string arrays faq_questions and faq_answers, which pair up by index.
 */
public class FaqAdapter extends BaseExpandableListAdapter {
    private String[] questions = new String[0];
    private String[] answers = new String[0];

    public void load() {
        Resources resources = BaseApplication.getInstance().getResources();
        questions = resources.getStringArray(R.array.faq_questions);
        answers = resources.getStringArray(R.array.faq_answers);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A question without an answer is left out.
        return Math.min(questions.length, answers.length);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return questions[groupPosition];
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return answers[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.faq_question)).setText(getGroup(groupPosition));
        // The list's own group arrow is removed, so the row shows its state with a sign.
        ((TextView) convertView.findViewById(R.id.faq_state)).setText(isExpanded ? "-" : "+");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.faq_answer)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
