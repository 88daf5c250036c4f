/*
 * Callback that receives a loaded list of AdApp entries.
 */
package hd.video.playerrae.ui.fragment;

import hd.video.playerrae.VP_MyApplication.AdApp;

import java.util.List;

public interface AdItemsListener {
    void onItemsLoaded(List<AdApp> items);
}
