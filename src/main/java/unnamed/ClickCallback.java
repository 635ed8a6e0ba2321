package unnamed;

/**
 * A tap on a dialog's action button, such as the copy button of the customer-service dialog.
 */
public interface ClickCallback {
    void onClick();
}
