// Stand-in for MaterialTabs' tab listener (obfuscated name it.neokree.materialtabs.b_2).
package it.neokree.materialtabs;

public interface b_2 {
    /** Tab selected. */
    void a(a_2 tab);

    /** Tab reselected. */
    void b(a_2 tab);

    /** Tab unselected. */
    void c(a_2 tab);
}
