/*
 * Shows a read-only reference screen of items, numeric ids and crafting recipes. onCreate inflates
 * activity_info and loads a font from the app assets for the top title view only. It then looks up
 * each section TextView and fills it with an HTML string converted by Html.fromHtml. Sections are
 * independent of one another, and pressing back finishes the screen with a push-up animation pair.
 */
package com.welvavex.mod;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class PortalInfoActivity extends Activity {
    /**
     * Created in onCreate from the assets folder and applied only to topView; the other TextViews
     * keep whatever font the layout gives them.
     */
    private Typeface fontTypeface;

    /**
     * Looked up in onCreate, where the ids txt_1 to txt_5 map in order to the gravity gun,
     * turrets, music, jumper and gel block sections.
     */
    private TextView gravityGunText;
    private TextView turretsText;
    private TextView musicText;
    private TextView jumperText;
    private TextView gelBlocksText;
    /**
     * Bound to txt_overview and given the full id list; the short intro goes to overviewMain
     * instead.
     */
    private TextView itemListText;
    private TextView overviewMain;
    private TextView overviewUse;
    private TextView gunsText;
    private TextView topView;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs right after super.onBackPressed() finishes the activity, so the exit uses
        // push_up_in and push_up_out instead of the default transition.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before every findViewById below; without an inflated layout each lookup returns
        // null and the first setTypeface or setText throws a NullPointerException.
        setContentView(R.layout.activity_info);

        // Typeface.createFromAsset throws a RuntimeException when the font cannot be loaded, so a
        // missing or renamed fonts/Minecraftia.ttf makes onCreate fail.
        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/Minecraftia.ttf");

        gravityGunText = (TextView) findViewById(R.id.txt_1);
        turretsText = (TextView) findViewById(R.id.txt_2);
        musicText = (TextView) findViewById(R.id.txt_3);
        jumperText = (TextView) findViewById(R.id.txt_4);
        gelBlocksText = (TextView) findViewById(R.id.txt_5);
        itemListText = (TextView) findViewById(R.id.txt_overview);
        overviewMain = (TextView) findViewById(R.id.txt_overview_main);
        overviewUse = (TextView) findViewById(R.id.txt_overview_use);
        topView = (TextView) findViewById(R.id.topview);
        topView.setTypeface(fontTypeface);

        // Despite the id txt_customui, this view receives the guns section built below.
        gunsText = (TextView) findViewById(R.id.txt_customui);

        String infoText = "<p>WelvaVex Mod adds many of the features as found in the popular first-person puzzle-platform Portal games. The gameplay elements include features like the WelvaVex to place portals, a GravityGun which can be used for both blocks and mobs and lots of other nifty tools.</p>\n";
        overviewMain.setText(Html.fromHtml(infoText));

        // This id and recipe are repeated in the full list at the end, so change both together.
        // &amp; is needed so Html.fromHtml shows a literal ampersand.
        String guns = "<h2>Guns</h2> <p>The PortalGun Wood & Stone is used to place the portals. Two portals can be placed and used to walk through to get teleported from one point to another. It can be used 100 times.</p><ul>\n" +
                "<li>&#9755 Portal Gun Wood &amp; Stone (3655) &#8211; 6 double stone brick slab + 2 oak wood</li><br/>\n" +
                "</ul>";


        gunsText.setText(Html.fromHtml(guns));

        // Only this section gives bullet speed and usage counts; the full list at the end repeats
        // these four ids and recipes without them, so a recipe change must be made in both.
        String infoUse = "<p>The <em>WelvaVex</em> can be used to pick up blocks from the ground and move them to be placed somewhere else.</p> <ul>\n" +
                "<li>&#9755 Portal Gun (3651) (bullet speed: 40 block/second, 1000 usage times) &#8211; 4 iron ingots + 1 diamond</li><br/>\n" +
                "<li>&#9755 Portal Gun Gold (3652) (bullet speed: 30 block/second, 500 usage times) &#8211; 4 iron ingots + 1 diamond</li><br/>\n" +
                "<li>&#9755 Portal Gun Iron (3653) (bullet speed: 20 block/second, 250 usage times) &#8211; 8 iron ingots</li><br/>\n" +
                "<li>&#9755 Portal Gun Lava (3654) (bullet speed: 20 block/second, 200 usage times) &#8211; 4 iron ingots + 1 flint &amp; steel</li><br/>\n" +
                "</ul>";
        // In each list a <br/> follows every li, and Html.fromHtml turns it into a line break
        // after each entry.
        overviewUse.setText(Html.fromHtml(infoUse));

        // The Gravity Gun id 3656 and its recipe are repeated in the full list, so both copies
        // need the same change.
        String grav = "<p>The <em>GravityGun</em> can be used to pick up mobs and blocks from the ground and then bring them to the place where you want them placed. You can also choose to shoot them away. A bit more cruel, but fun!</p>\n" +
                "<ul>\n" +
                "<li>&#9755 Gravity Gun (3656) &#8211; 4 redstones + 4 iron ingots</li><br/>\n" +
                "</ul>";
        gravityGunText.setText(Html.fromHtml(grav));

        // Defective Turret (3666) appears only here; the full list has Turrets Options and Turret
        // but not this entry.
        String turretsT = "<h2>Turrets</h2>\n" +
                "<p>Turrets are can be placed down and act as guards which protect from all intruders (even yourself). To manage the turret tap on it with the <em>Turret Options</em> item.</p>\n" +
                "<ul>\n" +
                "<li>&#9755 Turrets Options (3657)</li><br/>\n" +
                "<li>&#9755 Turret (3658)</li><br/>\n" +
                "<li>&#9755 Defective Turret (3666)</li><br/>\n" +
                "</ul>";
        turretsText.setText(Html.fromHtml(turretsT));

        // Jukebox uses id 84, outside the 3650 to 3666 range of the other portal items, and the
        // Portal Radio recipe given here is left out of its full-list entry.
        String musicText2 = "<h2>Portal Music</h2>\n" +
                "<p>There are three discs added which all can be used to play music from <em>Portal 2 </em>using a jukebox.</p>\n" +
                "<p>If you feel more for some electronic music then try out the <em>Portal Radio</em>.</p>\n" +
                "<ul>\n" +
                "<li>&#9755 Jukebox (84)</li><br/>\n" +
                "<li>&#9755 Still Alive Disc (3662)</li><br/>\n" +
                "<li>&#9755 Want You Gone Disc (3663)</li><br/>\n" +
                "<li>&#9755 Cara Mia Addio Disc (3664)</li><br/>\n" +
                "<li>&#9755 Portal Radio (3661) &#8211; 5 iron ingots + 1 redstone</li><br/>\n" +
                "</ul>";
        musicText.setText(Html.fromHtml(musicText2));

        // No item list here; the Jumper id 3665 is given only in the full list.
        String jumper2 = "<h2>Jumper</h2>\n" +
                "<p>Jumper blocks can be placed on the ground and whenever you walk on top of a jumper you will be rocketed up into the air.</p>";
        jumperText.setText(Html.fromHtml(jumper2));

        // The gel blocks use 230 and 231, a run the full list continues with Cube 232 and
        // Companion Cube 233.
        String gelBlocks = "<h2>Gel Blocks</h2>\n" +
                "<p>There are two types of gel blocks which will cause two different effects when walking or jumping on them.</p>\n" +
                "<p>If you jump on the <em>Repulsion Gel Block</em> it will cause you to automatically jump four more times (lower and lower) until ultimately stopping you from jumping.</p>\n" +
                "<ul>\n" +
                "<li>&#9755 Repulsion Gel Block (230) (blue block)</li><br/>\n" +
                "<li>&#9755 Propulsion Gel Block (231) (orange block)</li><br/>\n" +
                "</ul>";
        gelBlocksText.setText(Html.fromHtml(gelBlocks));

        // itemListText receives the complete id and recipe list, which the
        // sections above partly repeat. &#8211; renders as an en dash and &#8217; as an
        // apostrophe.
        String overview = "<h2>All Item IDs, Crafting Recipes &amp; Info</h2>\n" +
                "<ul>\n" +
                "<li>&#9755 Portal Informations (3650) &#8211; 1 oak wood</li><br/>\n" +
                "<li>&#9755 Portal Gun (3651) &#8211; 4 iron ingots + 1 diamond</li><br/>\n" +
                "<li>&#9755 Portal Gun Gold (3652) &#8211; 4 iron ingots + 1 diamond</li><br/>\n" +
                "<li>&#9755 Portal Gun Iron (3653) &#8211; 8 iron ingots</li><br/>\n" +
                "<li>&#9755 Portal Gun Lava (3654) &#8211; 4 iron ingots + 1 flint &amp; steel</li><br/>\n" +
                "<li>&#9755 Portal Gun Wood &amp; Stone (3655) &#8211; 6 double stone brick slab + 2 oak wood</li><br/>\n" +
                "<li>&#9755 Gravity Gun (3656) &#8211; 4 redstones + 4 iron ingots</li><br/>\n" +
                "<li>&#9755 Long Fall Boot (3659) &#8211; 2 iron ingots + 2 redstones</li><br/>\n" +
                "<li>&#9755 Long Fall Boots (3660) (wear them and be protected from all fall damage) &#8211; 2 long fall boot</li><br/>\n" +
                "<li>&#9755 Turrets Options (3657)</li><br/>\n" +
                "<li>&#9755 Turret (3658)</li><br/>\n" +
                "<li>&#9755 Jukebox (84)</li><br/>\n" +
                "<li>&#9755 Still Alive Disc (3662)</li><br/>\n" +
                "<li>&#9755 Want You Gone Disc (3663)</li><br/>\n" +
                "<li>&#9755 Cara Mia Addio Disc (3664)</li><br/>\n" +
                "<li>&#9755 Jumper (3665)</li><br/>\n" +
                "<li>&#9755 Portal Radio (3661)</li><br/>\n" +
                "<li>&#9755 Repulsion Gel Block (230)</li><br/>\n" +
                "<li>&#9755 Propulsion Gel Block (231)</li><br/>\n" +
                "<li>&#9755 Cube (232) &#8211; doesn&#8217;t do anything</li><br/>\n" +
                "<li>&#9755 Companion Cube (233) &#8211; doesn&#8217;t do anything</li><br/>\n" +
                "</ul>";
        itemListText.setText(Html.fromHtml(overview));


    }

}
