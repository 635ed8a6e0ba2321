package unnamed;

/**
 * A source of values that can be subscribed to.
 *
 * @param <T> the element type
 */
public interface ObservableSource<T> {

    /**
     * Subscribes the given observer to this source.
     *
     * @param observer the observer
     */
    void subscribe(RxObserver<? super T> observer);

}
