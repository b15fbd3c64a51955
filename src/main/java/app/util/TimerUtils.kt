/*
 * Schedules a Callback with RxJava, either once after a delay or repeatedly at a fixed period, on
 * the main thread or a background scheduler. Disposing the returned Disposable cancels it.
 */
@file:JvmName("TimerUtils")

package app.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

fun timer(delayInMillis: Long, inUi: Boolean, callback: Callback): Disposable =
        Observable.timer(delayInMillis, TimeUnit.MILLISECONDS)
                .observeOn(if (inUi) AndroidSchedulers.mainThread() else Schedulers.computation())
                .doOnNext {
                    callback.call()
                }
                .subscribe()

/**
 * The first call comes one interval after subscribing, and calls repeat until the Disposable is
 * disposed.
 */
fun interval(intervalInMillis: Long, inUi: Boolean, callback: Callback): Disposable =
        Observable.interval(intervalInMillis, TimeUnit.MILLISECONDS)
                .observeOn(if (inUi) AndroidSchedulers.mainThread() else Schedulers.io())
                .doOnNext {
                    callback.call()
                }
                .subscribe()
