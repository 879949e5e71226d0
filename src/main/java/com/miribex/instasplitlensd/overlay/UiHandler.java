/*
 * Main-thread handler driving the item list load: message 0 shows the loading state and starts a
 * ListLoader, and message 1, which the loader sends after storing SplitHelper.itemList, reloads
 * resources, pads a short list with default items and shows it.
 */
package com.miribex.instasplitlensd.overlay;

import android.os.Handler;
import android.os.Message;

import com.miribex.instasplitlensd.overlay.model.SplitItem;
import com.miribex.instasplitlensd.overlay.util.ResourceManager;

final class UiHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive before initView has created splitView are dropped.
        if (SplitHelper.splitView != null) {
            // 0: start loading the item list, 1: loading finished
            if (msg.what == 0) {
                SplitHelper.splitView.setLoading(true);
                (new ListLoader(this)).start();
            } else if (msg.what == 1) {
                SplitHelper.resourceManager = ResourceManager.getInstance(SplitHelper.currentActivity);
                SplitHelper.resourceManager.loadResources(SplitHelper.currentActivity);
                try {
                    // Same padding as initView; an exception leaves the list with the items
                    // appended so far.
                    if (SplitHelper.itemList != null && SplitHelper.itemList.size() < 20) {
                        SplitHelper.extraItemsAdded = true;
                        for (int i_pos = 0; i_pos < ResourceManager.defaultNames.size(); i_pos++) {
                            SplitItem instaItem = new SplitItem();
                            instaItem.name = (String) ResourceManager.defaultNames.get(i_pos);
                            SplitHelper.itemList.add(instaItem);
                        }
                    }
                } catch (Exception ex) {
                }
                SplitHelper.splitView.setItems(SplitHelper.currentActivity, SplitHelper.itemList);
                // Loading ends only after the list is in the view.
                SplitHelper.splitView.setLoading(false);
            }
        }
    }
}
