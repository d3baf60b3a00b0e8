package com.welvavex.mod;

import android.app.Activity;
import android.os.Bundle;

/**
 * The add-on list's instructions screen: the steps to activate an added pack in the game.
 */
public class AddonInstructionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addon_instructions);
    }
}
