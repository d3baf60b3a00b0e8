// Stand-in for MaterialTabs' tab (obfuscated name it.neokree.materialtabs.a_2): a text label, a listener, a position.
package it.neokree.materialtabs;

import android.widget.TextView;

public class a_2 {
    final TextView label;
    b_2 listener;
    int position;

    a_2(TextView label) {
        this.label = label;
    }

    /** Sets the label text. */
    public a_2 a(CharSequence text) {
        label.setText(text);
        return this;
    }

    /** Sets the tab listener. */
    public a_2 a(b_2 l) {
        listener = l;
        return this;
    }

    /** Position of this tab in its host. */
    public int f() {
        return position;
    }
}
