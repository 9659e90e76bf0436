// Stand-in for the live-class SDK's online-user view model (the real SDK is not served by any
// registry here): users entering and leaving, and streams put on and taken off the stage.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPUserInModel;
import com.baijiayun.livecore.models.LPUserOutModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class OnlineUserVM {

    private final PublishSubject<LPUserInModel> userIn;
    private final PublishSubject<LPUserOutModel> userOut;
    private final PublishSubject<IMediaModel> activeUserAdd;
    private final PublishSubject<IMediaModel> activeUserRemove;

    public OnlineUserVM(PublishSubject<LPUserInModel> userIn, PublishSubject<LPUserOutModel> userOut,
                        PublishSubject<IMediaModel> activeUserAdd,
                        PublishSubject<IMediaModel> activeUserRemove) {
        this.userIn = userIn;
        this.userOut = userOut;
        this.activeUserAdd = activeUserAdd;
        this.activeUserRemove = activeUserRemove;
    }

    public Observable<LPUserInModel> getObservableOfUserIn() {
        return userIn;
    }

    public Observable<LPUserOutModel> getObservableOfUserOut() {
        return userOut;
    }

    public PublishSubject<IMediaModel> getPublishSubjectOfActiveUserAdd() {
        return activeUserAdd;
    }

    public PublishSubject<IMediaModel> getPublishSubjectOfActiveUserRemove() {
        return activeUserRemove;
    }
}
