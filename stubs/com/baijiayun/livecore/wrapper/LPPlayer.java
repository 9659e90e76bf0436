// Stand-in for the live-class SDK's player (the real SDK is not served by any registry here): it
// keeps which stream plays in which view, and which streams' audio plays.
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LPPlayer {

    /** Views by media id; a stream may play in several views, a view shows one stream. */
    private final Map<String, List<LPVideoView>> videoViews = new LinkedHashMap<>();
    private final Set<String> audioPlaying = new LinkedHashSet<>();

    /** Plays the stream's video in the view, which stops showing any other stream. */
    public void playVideo(String mediaId, LPVideoView view) {
        if (mediaId == null || view == null) {
            return;
        }
        String old = getPlayingMediaId(view);
        if (mediaId.equals(old)) {
            return;
        }
        if (old != null) {
            removeView(old, view);
        }
        List<LPVideoView> views = videoViews.get(mediaId);
        if (views == null) {
            views = new ArrayList<>();
            videoViews.put(mediaId, views);
        }
        views.add(view);
    }

    public void playAudio(String mediaId) {
        if (mediaId != null) {
            audioPlaying.add(mediaId);
        }
    }

    /** Stops the stream's video in every view and its audio. */
    public void playAVClose(String mediaId) {
        videoViews.remove(mediaId);
        audioPlaying.remove(mediaId);
    }

    /** The media id of the stream the view shows, or null. */
    public String getPlayingMediaId(LPVideoView view) {
        for (Map.Entry<String, List<LPVideoView>> entry : videoViews.entrySet()) {
            if (entry.getValue().contains(view)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Media ids whose video or audio plays. */
    public Set<String> getPlayingMediaIds() {
        Set<String> ids = new LinkedHashSet<>(videoViews.keySet());
        ids.addAll(audioPlaying);
        return ids;
    }

    private void removeView(String mediaId, LPVideoView view) {
        List<LPVideoView> views = videoViews.get(mediaId);
        views.remove(view);
        if (views.isEmpty()) {
            videoViews.remove(mediaId);
        }
    }
}
