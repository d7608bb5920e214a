package com.DalbeVio.alarmclock.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tooltem.wheelview.adapter.BaseWheelAdapter;

/**
 * Shows a time wheel's number labels, centred, each on the given number of lines; the wheel sets
 * their colours and sizes.
 */
public class NumberWheelAdapter extends BaseWheelAdapter<String> {
    private final Context context;
    private final int lines;

    public NumberWheelAdapter(Context context, int lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView; anything else gets a new one.
        TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        label.setGravity(Gravity.CENTER);
        // setLines fixes each label's height to that many text lines.
        label.setLines(lines);
        label.setText(mList.get(position));
        return label;
    }
}
