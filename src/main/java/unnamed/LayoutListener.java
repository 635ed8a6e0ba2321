package unnamed;

/**
 * Listener slot of PickerOptions (layoutListener); the options only hold it.
 */
public interface LayoutListener {
}
