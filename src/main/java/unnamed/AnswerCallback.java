package unnamed;

/**
 * Same as DataCallback3.
 */
public interface AnswerCallback<T> extends DataCallback3<T> {
}
