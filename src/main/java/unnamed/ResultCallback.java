/*
 * Callback that receives a result object together with the channel it came from.
 */
package unnamed;

public interface ResultCallback {
    void onResult(String channel, Object feed);
}
