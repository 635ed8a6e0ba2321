package unnamed;

/**
 * Listener the battery views take for the end of a charge; the views keep no reference to it.
 */
public interface RechargeFinishListener {
}
