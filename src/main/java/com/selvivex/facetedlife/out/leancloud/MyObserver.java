/*
 * RxJava observer base that logs each stage under a tag and turns results into hooks. Subclasses
 * must implement success; failure and complete are optional.
 */
package com.selvivex.facetedlife.out.leancloud;

import com.selvivex.facetedlife.utils.auto.AutoLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 为了解决Observer的简化
 */
public abstract class MyObserver<T> implements Observer<T> {

    private String tag;
    /**
     * Spare value for subclasses; this class never reads it.
     */
    public Object extend;

    public MyObserver(String tag) {
        this.tag = tag;
    }

    public MyObserver(String tag, Object extend) {
        this.tag = tag;
        this.extend = extend;
    }

    @Override
    public void onSubscribe(Disposable d) {
        AutoLog.v("联网-"+ tag +"-开始!");
    }

    @Override
    public void onNext(T t) {
        AutoLog.v("联网-"+ tag +"-成功!",t);
        success(t);
        // Runs after each emitted value, so a stream with several values calls it several times.
        complete(true);
    }

    @Override
    public void onError(Throwable e) {
        AutoLog.v("联网-"+tag +"-失败!",e.getMessage());
        failure(e);
        complete(false);
    }

    @Override
    public void onComplete() {
        // Only logs; the complete hook is not called from here.
        AutoLog.v("联网-"+ tag +"-完成!");
    }

    protected abstract void success(T t);
    protected void failure(Throwable e){}
    protected void complete(boolean isSuccess){}


}
