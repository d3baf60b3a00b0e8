// Stand-in for MaterialTabs' tab (it.neokree.materialtabs.MaterialTab): a text label, a listener, a position.
package it.neokree.materialtabs;

import android.widget.TextView;

public class MaterialTab {
    final TextView label;
    MaterialTabListener listener;
    int position;

    MaterialTab(TextView label) {
        this.label = label;
    }

    public MaterialTab setText(CharSequence text) {
        label.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener l) {
        listener = l;
        return this;
    }

    /** Position of this tab in its host. */
    public int getPosition() {
        return position;
    }
}
