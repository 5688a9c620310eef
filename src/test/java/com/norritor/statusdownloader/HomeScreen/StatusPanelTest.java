/*
 * Robolectric tests of ShowStatusTransActivity, a panel that shows the image and video status
 * lists under its own tab layout. openPanel builds and starts it and lets posted work run before
 * the checks. The tests cover listing with save buttons, closing by a tap on the outside view or
 * the toolbar's left icon, and a bottom sheet first when storage is not allowed.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norritor.statusdownloader.AppTestBase;
import com.norritor.statusdownloader.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StatusPanelTest extends AppTestBase {

    private ShowStatusTransActivity openPanel() {
        ShowStatusTransActivity panel = Robolectric.buildActivity(ShowStatusTransActivity.class).setup().get();
        idle();
        return panel;
    }

    @Test
    public void panelListsCurrentStatusesWithSaveAndClosesOnAnOutsideTap() throws Exception {
        grantStorage();
        statusFile("a.jpg", 10);
        statusFile("b.mp4", 10);
        ShowStatusTransActivity panel = openPanel();
        TabLayout tabs = panel.findViewById(R.id.tl_ShowStatusTransActivity_tabLayout);
        // One image and one video give two tabs, and each list shows its file with the save button
        // visible.
        assertEquals(2, tabs.getTabCount());
        RecyclerView images = panel.findViewById(R.id.rv_ImageListFragment_main);
        assertEquals("a.jpg", names(images));
        assertEquals(View.VISIBLE, images.getChildAt(0).findViewById(R.id.iv_RowImageList_save).getVisibility());
        assertEquals("b.mp4", names(panel.findViewById(R.id.rv_VideoListFragment_main)));

        // A tap inside the display layout must keep the panel open; only the outside view closes
        // it.
        panel.findViewById(R.id.rl_ShowStatusTransActivity_displayLayout).performClick();
        assertFalse(panel.isFinishing());
        panel.findViewById(R.id.v_ShowStatusTransActivity_outSideTouch).performClick();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void backButtonClosesThePanel() {
        grantStorage();
        ShowStatusTransActivity panel = openPanel();
        panel.findViewById(R.id.iv_ToolbarLeftIcon_leftButton).performClick();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void withoutStorageThePanelAsksFirst() {
        ShowStatusTransActivity panel = openPanel();
        // Without storage, the first fragment is a bottom sheet and the tab layout is left empty.
        assertTrue(panel.getSupportFragmentManager().getFragments().get(0) instanceof BottomSheetDialogFragment);
        assertEquals(0, ((TabLayout) panel.findViewById(R.id.tl_ShowStatusTransActivity_tabLayout)).getTabCount());
    }
}
