// Stand-in for the live-class SDK's chat view model (the real SDK is not served by any registry
// here): the chat messages the room receives.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPMessageModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ChatVM {

    private final PublishSubject<LPMessageModel> receiveMessage;

    public ChatVM(PublishSubject<LPMessageModel> receiveMessage) {
        this.receiveMessage = receiveMessage;
    }

    public Observable<LPMessageModel> getObservableOfReceiveMessage() {
        return receiveMessage;
    }
}
