package unnamed;

/**
 * Same as ThreadUtils.
 */
public class HandlerUtils extends ThreadUtils {
}
