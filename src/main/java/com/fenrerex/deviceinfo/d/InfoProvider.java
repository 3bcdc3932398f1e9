/*
 * Base for providers that each contribute one named section of device information. toObservable
 * defers all work until subscription. At that point buildSection asks the subclass for getName and
 * getData, wraps them through JsonEntry into {name: data}, emits that single object and completes.
 */
package com.fenrerex.deviceinfo.d;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.fenrerex.deviceinfo.c.JsonEntry;

import org.json.JSONObject;

public abstract class InfoProvider {

    protected Context context;

    public InfoProvider(Context aContext) {
        context = aContext;
    }

    /**
     * Each subscription calls buildSection again, so every subscriber gets freshly read data
     * rather than a cached result.
     */
    public Observable<JSONObject> toObservable() {
        return Observable.create(new ObservableOnSubscribe<JSONObject>(){

            @Override
            public void subscribe(ObservableEmitter<JSONObject> theEmitter) {
                JSONObject data = buildSection();
                if (data != null) {
                    theEmitter.onNext(data);
                    theEmitter.onComplete();
                }
            }
        });
    }

    private JSONObject buildSection() {

        JsonEntry entry = JsonEntry.create(getName(), getData());
        return entry.toJson();
    }

    public abstract String getName();
    public abstract JSONObject getData();
}
