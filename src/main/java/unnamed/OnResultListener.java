package unnamed;

/**
 * Told when a picker has been dismissed; o is the picker.
 */
public interface OnResultListener {
    void onResult(Object o);
}
