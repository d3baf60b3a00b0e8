package com.welvavex.mod;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The mod tab's instructions screen: the import steps and the note from AppConstants.
 */
public class InstructionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        ((TextView) findViewById(R.id.txt_import_steps)).setText(AppConstants.importSteps);
        ((TextView) findViewById(R.id.txt_import_note)).setText(AppConstants.importNote);
    }
}
