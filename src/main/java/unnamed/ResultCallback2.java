/*
 * Reports a request's string result, or its failure code and message.
 */
package unnamed;

public interface ResultCallback2 {
    void onSuccess(String res);

    void onFailure(int code, String msg);
}
