/*
 * Looks up a RewardDialogSpec by the class of the requested service.
 */
package unnamed;

public interface ServiceLocator {
    RewardDialogSpec getService(Class<?> serviceType);
}
