/*
 * Robolectric tests of the add-on tab of PortalTabsActivity and of the list adapters it and other
 * screens use. openList sets the application's ads flag, starts the tabs screen with a PromoAd
 * extra under "current_ad", clicks the second tab and waits until row 3 has a view holder. Tests
 * then read rows from the adapter, tap them and check the started intent, while the adapter tests
 * bind rows directly and rebind a holder to another item as a recycled row would be.
 */
package com.welvavex.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.welvavex.mod.adapters.AdAdapter;
import com.welvavex.mod.adapters.CardListAdapter;
import com.welvavex.mod.adapters.HtmlCardAdapter;
import com.welvavex.mod.adapters.MixedListAdapter;
import com.welvavex.mod.utils.AddonItem;
import com.welvavex.mod.utils.PackInfo;
import com.welvavex.mod.utils.PromoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The add-on list tab and opening a pack. A tall screen shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AddonListTest {
    /**
     * Promo row data; its image URL also checks the small-image rewrite.
     */
    private static final PromoAd PROMO = new PromoAd("com.example.blockmaps", "BlockMaps",
            "https://cdn.example/Ads/Images/BlockMaps.png", "1", "Maps for the game");
    private PortalTabsActivity tabs;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
    }

    private void openList(boolean adsEnabled) throws Exception {
        // The list reads this flag when it builds, so it is set before the activity starts.
        AppApplication.getInstance().adsEnabled = adsEnabled ? 1 : 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalTabsActivity.class).putExtra("current_ad", PROMO);
        tabs = Robolectric.buildActivity(PortalTabsActivity.class, intent).setup().get();
        ((ViewGroup) tabs.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        list = tabs.findViewById(R.id.rv_addon);
        // The list fills asynchronously; a holder at position 3 means the rows are bound and laid
        // out.
        TestEnv.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(3) != null);
    }

    private void tap(int position) {
        // Clicks the whole row, which a promo row ignores.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private String openedPack() {
        Intent details = TestEnv.started(tabs);
        assertEquals(PortalAddonsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The pack comes back from the extra under model_key, the key the details screen reads.
        return ((PackInfo) details.getParcelableExtra(tabs.getString(R.string.model_key))).getTitle();
    }

    @Test
    public void listShowsTheParsedPacksUnderStickyHeadersWithThePromoAtPosition2() throws Exception {
        openList(true);
        MixedListAdapter adapter = (MixedListAdapter) list.getAdapter();
        // Four packs from the asset plus one promo give five rows.
        assertEquals(5, adapter.getItemCount());
        assertEquals(1, list.getItemDecorationCount());
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) types[i] = adapter.getItemViewType(i);
        // View type 1 marks the promo, placed at position 2 between packs.
        assertEquals("[0, 0, 1, 0, 0]", Arrays.toString(types));
        StickyRecyclerHeadersAdapter<?> headers = adapter;
        // Rows 0 and 1 share a header id and group under one header; 2 differs from 1 and 4 from
        // 3, so the promo and the map each start a new group.
        assertEquals(headers.getHeaderId(0), headers.getHeaderId(1));
        assertTrue(headers.getHeaderId(3) != headers.getHeaderId(4) && headers.getHeaderId(2) != headers.getHeaderId(1));
        assertEquals("BlockMaps", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txt_title)).getText().toString());

        PackInfo gel = (PackInfo) adapter.getItem(1);
        assertEquals("addon", gel.getAuthor());
        // getVersion holds the pack's icon drawable and getIndex holds R.drawable.ic_license here,
        // while the map's index is 0.
        assertEquals(R.drawable.ic_gel_colours, gel.getVersion());
        assertEquals(R.drawable.ic_license, gel.getIndex());
        assertEquals("https://mods.example/Addons/gel_bp.zip", gel.getFolder());
        assertEquals(Arrays.asList("https://mods.example/Addons/gel_blue_rp.zip", "https://mods.example/Addons/gel_orange_rp.zip"), gel.getTags());
        assertEquals("#EF6C00", gel.getPages().get(1).getColor());
        assertEquals("gel_colours.html", gel.getImageUrl());
        PackInfo map = (PackInfo) adapter.getItem(4);
        assertEquals("map", map.getAuthor());
        assertEquals(0, map.getIndex());

        // A promo row answers only on its install view, with the store page.
        tap(2);
        // Tapping the promo row's body starts nothing.
        assertNull(TestEnv.peekStarted(tabs));
        // Only tv_install answers, with the promo package's store page.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_install).performClick();
        assertEquals("market://details?id=com.example.blockmaps", TestEnv.started(tabs).getDataString());
    }

    @Test
    public void withoutAdsTheListHasNoPromoRow() throws Exception {
        openList(false);
        // Without ads only the four packs remain and position 2 holds a pack.
        assertEquals(4, list.getAdapter().getItemCount());
        assertFalse(((MixedListAdapter) list.getAdapter()).getItem(2) instanceof PromoAd);
    }

    @Test
    public void flatListAdapterBindsPacksAndThePromo() {
        PackInfo pack = new PackInfo("Portal Blocks", "addon", R.drawable.ic_portal_blocks, "bp", new ArrayList<>(Arrays.asList("rp")),
                "portal_blocks.html", new ArrayList<AddonItem>(), "");
        // AdAdapter takes a mixed Object list and gives type 0 to a PackInfo and 1 to a PromoAd.
        AdAdapter adapter = new AdAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Object>(Arrays.asList(pack, PROMO)));
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder promoRow = adapter.createViewHolder(parent, 1);
        adapter.bindViewHolder(promoRow, 1);
        assertEquals("BlockMaps", ((TextView) promoRow.itemView.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Maps for the game", ((TextView) promoRow.itemView.findViewById(R.id.txt_ad_descripotion)).getText().toString());
        RecyclerView.ViewHolder packRow = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(packRow, 0);
        assertEquals("Portal Blocks", ((TextView) packRow.itemView.findViewById(R.id.txt_title)).getText().toString());
        // The small image URL gets "_s" before the extension: BlockMaps.png becomes
        // BlockMaps_s.png.
        assertEquals("https://cdn.example/Ads/Images/BlockMaps_s.png", adapter.toSmallImageUrl(PROMO.getImageUrl()));
    }

    /** Binds row i, then i + 1 to the same holder, and returns the view's visibility. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int rebound(RecyclerView.Adapter adapter, int i, int viewId) {
        // The holder is made for item i's type, so i and i + 1 must share a view type for the
        // rebind to be valid.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(i));
        adapter.onBindViewHolder(row, i);
        // Binding i + 1 to the same holder acts as recycling: a view hidden for item i must be
        // shown again.
        adapter.onBindViewHolder(row, i + 1);
        return row.itemView.findViewById(viewId).getVisibility();
    }

    @Test
    public void recycledRowsShowTheTitleAndImageThatTheirLastItemHid() {
        // A null title and icon 0 make the row hide its title text and image.
        PackInfo bare = new PackInfo(null, "addon", 0, "bp", new ArrayList<>(Arrays.asList("rp")), "portal_blocks.html", new ArrayList<AddonItem>(), "");
        PackInfo pack = new PackInfo("Portal Blocks", "addon", R.drawable.ic_portal_blocks, "bp", new ArrayList<>(Arrays.asList("rp")),
                "portal_blocks.html", new ArrayList<AddonItem>(), "");
        PromoAd bareAd = new PromoAd("com.example.blockmaps", null, PROMO.getImageUrl(), "1", "Maps for the game");
        // Rows 0 and 1 pair a bare pack with a full one, rows 2 and 3 a bare promo with a full
        // one, so each rebound goes from hidden to shown.
        List<Object> rows = Arrays.asList(bare, pack, bareAd, PROMO);
        for (RecyclerView.Adapter<?> adapter : Arrays.asList(new AdAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(rows)),
                new MixedListAdapter(new ArrayList<>(rows), RuntimeEnvironment.getApplication(), ""))) {
            assertEquals(View.VISIBLE, rebound(adapter, 0, R.id.txt_title));
            assertEquals(View.VISIBLE, rebound(adapter, 0, R.id.img_title));
            assertEquals(View.VISIBLE, rebound(adapter, 2, R.id.txt_title));
        }
        // CardListAdapter shows the same title and image in tv_guide_name and img_desc.
        CardListAdapter cards = new CardListAdapter(Arrays.asList(bare, pack), RuntimeEnvironment.getApplication(), "");
        assertEquals(View.VISIBLE, rebound(cards, 0, R.id.tv_guide_name));
        assertEquals(View.VISIBLE, rebound(cards, 0, R.id.img_desc));
        // A null label hides the name of page 0; binding page 1 must show it again.
        HtmlCardAdapter pages = new HtmlCardAdapter(Arrays.asList(new AddonItem(null, "#1E88E5"), new AddonItem("<b>Orange</b> Gel", "#EF6C00")),
                RuntimeEnvironment.getApplication());
        assertEquals(View.VISIBLE, rebound(pages, 0, R.id.name));
    }

    @Test
    public void instructionsOpenTheAddonInstructions() throws Exception {
        openList(true);
        ((ViewGroup) list.getParent().getParent()).findViewById(R.id.btn_instructions).performClick();
        Intent intent = TestEnv.started(tabs);
        assertEquals(AddonInstructionsActivity.class.getName(), intent.getComponent().getClassName());
        AddonInstructionsActivity screen = Robolectric.buildActivity(AddonInstructionsActivity.class, intent).setup().get();
        // The screen shows the addon_instructions string in txt_addon_steps.
        assertEquals(screen.getString(R.string.addon_instructions), ((TextView) screen.findViewById(R.id.txt_addon_steps)).getText().toString());
    }

    @Test
    public void tapAsksForARatingOnEveryFourthActionElseOpensTheDetails() throws Exception {
        openList(true);
        // The prompt is on and nothing is marked rated yet, so the first tap asks.
        AppApplication.reviewSwitch = 1;
        tap(0);
        assertEquals("Install Addon?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        // Answering the prompt with OK opens no details.
        assertNull(TestEnv.peekStarted(tabs));
        assertEquals(1, AppApplication.actionCount);

        // Once rated, taps open details directly, for packs and maps alike.
        TestEnv.rated();
        tap(0);
        assertEquals("Portal Blocks", openedPack());
        tap(4);
        assertEquals("Test Chamber", openedPack());
    }

    @Test
    public void tapWhileTheInterstitialLoadsWaitsThenOpensTheDetailsWhenItCloses() throws Exception {
        openList(true);
        tap(0);
        // The shown interstitial closes and the next one starts loading.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The details open only once the interstitial has closed.
        assertEquals("Portal Blocks", openedPack());
        // Right after one interstitial closes, the manager starts loading the next.
        assertTrue(AppApplication.adManager.isLoading());

        // A tap during that load shows a waiting dialog instead of opening details.
        tap(3);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing has started after 1000 ms; after 2100 ms in all the dialog is closed and the
        // details open.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertNull(TestEnv.peekStarted(tabs));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Turret Guards", openedPack());
    }
}
