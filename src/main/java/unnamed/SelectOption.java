/*
 * Plain option holder with public fields. It carries either a list of items from the varargs
 * constructor, or a titled value with enabled, hidden and selected flags.
 */
package unnamed;

public class SelectOption {

    public String title;
    public String value;
    public boolean enabled;
    public boolean hidden;
    public String[] items;
    public boolean selected;

    /**
     * Title and value stay null and every flag stays false on this path.
     */
    public SelectOption(String... items) {
        this.items = items;
    }

    /**
     * Shorter constructors chain to the full one, defaulting each missing flag to false.
     */
    public SelectOption(String title, String value) {
        this(title, value, false, false, false);
    }

    public SelectOption(String title, String value, boolean enabled, boolean hidden) {
        this(title, value, enabled, hidden, false);
    }

    public SelectOption(String title, String value, boolean enabled, boolean hidden, boolean selected) {
        this.title = title;
        this.value = value;
        this.enabled = enabled;
        this.hidden = hidden;
        this.selected = selected;
    }

}
