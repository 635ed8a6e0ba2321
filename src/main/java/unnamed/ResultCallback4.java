/*
 * Generic callback that delivers one result value together with an int count.
 */
package unnamed;

public interface ResultCallback4<T> {
    void onResult(T var, int cnt);
}
