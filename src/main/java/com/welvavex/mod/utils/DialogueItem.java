package com.welvavex.mod.utils;

/**
 * A named row of DialogueRowAdapter.
 */
public class DialogueItem {
    private final String name;

    public DialogueItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
