package hd.video.playerrae.ui.fragment;

import hd.video.playerrae.model.AdItem;

import java.util.List;

/**
 * Receives the ad items once a load has produced them.
 */
public interface AdItemsListener {
    void onItemsLoaded(List<AdItem> items);
}
