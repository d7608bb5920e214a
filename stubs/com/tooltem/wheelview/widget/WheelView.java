/*
 * Stand-in for the tooltem wheel view (not served by any registry): a list that shows wheelSize
 * rows, repeating its labels when loop is set, whose centred row is the selection. The listener
 * hears the position when scrolling stops or a row is tapped.
 */
package com.tooltem.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tooltem.wheelview.adapter.BaseWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a wheel picker on ListView. The private Rows adapter pads the labels with wheelSize / 2
 * blank rows at each end, or repeats them LOOP_ROUNDS times when loop is set, and labelAt maps a
 * row back to a label index, or to -1 for padding. When a scroll comes to rest or a row is tapped,
 * select centres that row, stores the selection, restyles the rows and tells the listener;
 * setListViewSelection centres a label without telling it. The height is fixed at wheelSize rows
 * of 40 dp.
 */
public class WheelView extends ListView {
    /** How many times a looping wheel repeats its labels. */
    private static final int LOOP_ROUNDS = 100;

    /** Row style: text colours and sizes in sp, and the alpha of the rows that are not selected. */
    public static class WheelViewStyle {
        public int textColor;
        public int selectedTextColor;
        public int textSize;
        public int selectedTextSize;
        public float textAlpha = 1f;
    }

    /** Hears the selected position and its label. */
    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    private final Rows rows = new Rows();
    private final int rowHeight;
    private int wheelSize = 3;
    private WheelViewStyle style = new WheelViewStyle();
    private List data = new ArrayList();
    private boolean loop;
    private BaseWheelAdapter adapter;
    private OnWheelItemSelectedListener listener;
    private int selection;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setAdapter(rows);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                View top = getChildAt(0);
                if (state == SCROLL_STATE_IDLE && top != null) {
                    select(getFirstVisiblePosition() + (top.getBottom() < rowHeight / 2 ? 1 : 0) + wheelSize / 2);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                select(row);
            }
        });
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        requestLayout();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        rows.notifyDataSetChanged();
    }

    public void setWheelData(List data) {
        this.data = data;
        if (adapter != null) {
            adapter.setData(data);
        }
        rows.notifyDataSetChanged();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        rows.notifyDataSetChanged();
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        this.adapter = adapter;
        adapter.setData(data);
        rows.notifyDataSetChanged();
    }

    /** Centres the label at this position without telling the listener. */
    public void setListViewSelection(int position) {
        selection = position;
        int row = loop ? LOOP_ROUNDS / 2 * data.size() + position : position + wheelSize / 2;
        setSelection(row - wheelSize / 2);
        rows.notifyDataSetChanged();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    private int labelAt(int row) {
        if (loop) {
            return row % data.size();
        }
        int position = row - wheelSize / 2;
        return position >= 0 && position < data.size() ? position : -1;
    }

    private void select(int row) {
        int position = labelAt(row);
        if (position < 0) {
            return;
        }
        selection = position;
        setSelection(row - wheelSize / 2);
        rows.notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(position, data.get(position));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    private class Rows extends BaseAdapter {
        @Override
        public int getCount() {
            if (adapter == null || data.isEmpty()) {
                return 0;
            }
            return loop ? data.size() * LOOP_ROUNDS : data.size() + wheelSize / 2 * 2;
        }

        @Override
        public Object getItem(int row) {
            int position = labelAt(row);
            return position < 0 ? null : data.get(position);
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            int position = labelAt(row);
            View view = adapter.bindView(Math.max(position, 0), convertView, parent);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            view.setVisibility(position < 0 ? INVISIBLE : VISIBLE);
            boolean selected = position == selection;
            view.setAlpha(selected ? 1f : style.textAlpha);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(selected ? style.selectedTextColor : style.textColor);
                ((TextView) view).setTextSize(selected ? style.selectedTextSize : style.textSize);
            }
            return view;
        }
    }
}
