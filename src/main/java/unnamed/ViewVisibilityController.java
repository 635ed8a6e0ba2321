package unnamed;

/**
 * The layout of a load-more footer and the ids of its three state views (loading, failed, ended),
 * of which the footer shows one at a time.
 */
public abstract class ViewVisibilityController {

    public abstract int getLayoutRes();

    /** The view shown while loading. */
    protected abstract int getPrimaryId();

    /** The view shown when loading failed. */
    protected abstract int getSecondaryId();

    /** The view shown when there is nothing more to load. */
    protected abstract int getOptionalId();
}
