package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Emitter that can be bound to a disposable or cancellable resource.
 *
 * @param <T> the value type signaled by this emitter
 */
public interface CancellableEmitter<T> extends Observer<T> {

    void setDisposable(Disposable d);

    /**
     * Observer and Cancellable resolve to this package's types, because only Disposable is
     * imported.
     */
    void setCancellable(Cancellable c);

    boolean isDisposed();
}
