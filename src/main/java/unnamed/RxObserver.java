/*
 * Receives a stream's subscription handle, each item, and completion or error.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface RxObserver<T>{
  void onComplete();
  void onError(Throwable e);
  void onNext(T t);
  void onSubscribe(Disposable d);
}
