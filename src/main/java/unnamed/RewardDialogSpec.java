/*
 * Declares accessors for a dialog class, an EventBus SubscriberMethod array and the spec itself.
 */
package unnamed;

import org.greenrobot.eventbus.SubscriberMethod;

public interface RewardDialogSpec {

    Class<?> getDialogClass();

    SubscriberMethod[] getAnimations();

    RewardDialogSpec self();
}
