/*
 * Single-method callback run on confirmation, as used by the tips dialog's listener.
 */
package unnamed;

public interface ConfirmCallback {
    void onConfirm();
}
