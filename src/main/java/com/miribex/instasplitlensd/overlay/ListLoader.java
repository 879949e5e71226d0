/*
 * Background thread that loads the item list with SplitUtils.loadItems and hands it to the main
 * thread.
 */
package com.miribex.instasplitlensd.overlay;

import com.miribex.instasplitlensd.overlay.util.SplitUtils;

import java.util.List;

class ListLoader extends Thread {
    final UiHandler owner;

    ListLoader(UiHandler handler) {
        super();
        owner = handler;
    }

    @Override
    public void run() {
        super.run();
        List t_list = SplitUtils.loadItems(SplitHelper.currentActivity, true);
        // A null result sends nothing, so the loading state set by UiHandler stays on.
        if (t_list != null) {
            SplitHelper.itemList = t_list;
            SplitHelper.uiHandler.sendEmptyMessage(1);
        }
    }
}
