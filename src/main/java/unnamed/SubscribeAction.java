/*
 * One method that receives an emitter and may throw any exception.
 */
package unnamed;

/**
 * 订阅事件
 */
public interface SubscribeAction<T> {

    void subscribe(CancellableEmitter<T> emitter) throws Exception;
}
