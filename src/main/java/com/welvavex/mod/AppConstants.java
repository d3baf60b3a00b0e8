/*
 * Shared static values for the whole app: the text of the import instructions and the note shown
 * with them, a counter, a flag and the address of a sounds archive. None of the fields are final,
 * so any class can reassign them at run time.
 */
package com.welvavex.mod;

/**
 * Application related constants such as the import instructions and the sounds download URL.
 */
public class AppConstants {
    /**
     * Each step ends in two newline characters, so the text shows as a numbered list with blank
     * lines between steps when set on a view as it is.
     */
    public static String importSteps = "1. Click 'IMPORT MOD' button to import Mod.\n\n2. Click 'IMPORT TEXTURE' button to import Texture Files.\n\n3. You are now in Blocklauncher App, Click on \"import\" button to import Mod.\n\n4. You will see a notification 'Mod imported' on successful import.\n\n5. Now launch MCPE(Minecraft Pocket Edition) via BlockLauncher to enjoy Mod.\n";
    public static String importNote = "(NOTE: You need to get \"BlockLauncher (Free Version)\" App to import the Mod & 1st two steps are Necessary..!) ";
    public static int count = 12;


    public static boolean enabled = false;
    public static String soundsUrl = "https://cdn.example/MCPE_SOUNDS.zip";

}
