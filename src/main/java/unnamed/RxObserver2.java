/*
 * A callback contract for subscription, completion and error events, with no per-item callback.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface RxObserver2<T> {
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
