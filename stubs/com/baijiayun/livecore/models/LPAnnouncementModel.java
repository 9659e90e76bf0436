// Stand-in for the live-class SDK's announcement event (the real SDK is not served by any registry
// here): the announcement the teacher set.
package com.baijiayun.livecore.models;

public class LPAnnouncementModel {

    private final String link;
    private final String content;

    public LPAnnouncementModel(String link, String content) {
        this.link = link;
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }
}
