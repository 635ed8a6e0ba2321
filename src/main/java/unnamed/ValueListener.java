/*
 * Single-method listener that receives a RequestCallback of the same type parameter.
 */
package unnamed;

public interface ValueListener<T> {

    void onValueChanged(RequestCallback<T> requestCallback);

}
