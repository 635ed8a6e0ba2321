package unnamed;

/**
 * Receives values, errors and completion from a source.
 *
 * @param <T> the value type received by this Observer
 */
public interface Observer<T> {
  /**
   * Called for each value emitted by the source.
   *
   * @param t
   *          the value
   */
  void onNext(T t);
  /**
   * Called when the source failed.
   *
   * @param e
   *          the encountered exception
   */
  void onError(Throwable e);
  /**
   * Called when the source has finished sending values.
   */
  void onComplete();
}
