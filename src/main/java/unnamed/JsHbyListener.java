package unnamed;

/**
 * Receives the string a web page passes to JsInteraction.callNativeWithArgs.
 */
public interface JsHbyListener {
    void onResult(String str);
}
