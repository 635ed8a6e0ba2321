package unnamed;

/**
 * A running count of transferred units; LongCounter is the plain long-valued one.
 */
public interface Counter {
}
