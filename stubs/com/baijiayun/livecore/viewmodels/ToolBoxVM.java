// Stand-in for the live-class SDK's toolbox view model (the real SDK is not served by any registry
// here): the awards given in the room.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPAwardModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ToolBoxVM {

    private final PublishSubject<LPAwardModel> award;

    public ToolBoxVM(PublishSubject<LPAwardModel> award) {
        this.award = award;
    }

    public Observable<LPAwardModel> getObservableOfAward() {
        return award;
    }
}
