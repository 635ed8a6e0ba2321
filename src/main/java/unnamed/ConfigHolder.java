/*
 * Keeps one process-wide ExceptionCallback: setTracker stores the first callback given while none
 * is held, and getTracker returns it, or null before then.
 */
package unnamed;

public class ConfigHolder {

    private static ExceptionCallback instance;

    public static void setTracker(ExceptionCallback exceptionCallback){
        if (null == instance) {
            synchronized (ConfigHolder.class){
                if (null == instance) {
                    instance = exceptionCallback;
                }
            }
        }
    }

    public static ExceptionCallback getTracker(){
        return instance;
    }

}
