// Stand-in for the live-class SDK's media view model (the real SDK is not served by any registry
// here): the cloud videos played in the room.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.imodels.IMediaModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class MediaVM {

    private final PublishSubject<IMediaModel> cloudVideo;

    public MediaVM(PublishSubject<IMediaModel> cloudVideo) {
        this.cloudVideo = cloudVideo;
    }

    public Observable<IMediaModel> getObservableOfCloudVideo() {
        return cloudVideo;
    }
}
