package unnamed;

/**
 * Result of a request: the data with its code on success, or a message with its code on failure.
 */
public interface DataCallback3<T> {

    void onSuccess(T data, int code);

    void onFailure(String msg, int code);
}
