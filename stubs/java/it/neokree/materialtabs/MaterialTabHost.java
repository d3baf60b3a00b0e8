// Stand-in for MaterialTabs' tab bar (it.neokree:materialtabs MaterialTabHost): a horizontal row of tab labels.
// Child view i of this host is the TextView label of tab i; performClick on it taps that tab.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    static final int SELECTED_COLOR = Color.WHITE;
    static final int UNSELECTED_COLOR = Color.LTGRAY;

    private final List<MaterialTab> tabs = new ArrayList<>();
    private MaterialTab selected;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Returns a new tab, not yet added. */
    public MaterialTab newTab() {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextColor(UNSELECTED_COLOR);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        return new MaterialTab(label);
    }

    /** Adds the tab: it gets the next position and its label becomes the next child view. */
    public void addTab(final MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped(tab);
            }
        });
        addView(tab.label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /** Marks tab i selected without calling any listener. */
    public void setSelectedNavigationItem(int i) {
        if (i >= 0 && i < tabs.size()) mark(tabs.get(i));
    }

    private void tapped(MaterialTab tab) {
        if (tab == selected) {
            if (tab.listener != null) tab.listener.onTabReselected(tab);
            return;
        }
        MaterialTab previous = selected;
        if (previous != null && previous.listener != null) previous.listener.onTabUnselected(previous);
        mark(tab);
        if (tab.listener != null) tab.listener.onTabSelected(tab);
    }

    private void mark(MaterialTab tab) {
        if (selected != null) {
            selected.label.setSelected(false);
            selected.label.setTextColor(UNSELECTED_COLOR);
        }
        selected = tab;
        tab.label.setSelected(true);
        tab.label.setTextColor(SELECTED_COLOR);
    }
}
