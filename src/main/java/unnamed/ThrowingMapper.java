package unnamed;

/**
 * Applies a transformation to a value.
 *
 * @param <T> the input value type
 * @param <R> the output value type
 */
public interface ThrowingMapper<T, R> {
    /**
     * Applies a transformation to a value.
     *
     * @param rxSource the value to transform
     * @return the transformed value
     */
    R apply(T rxSource) throws Exception;
}
