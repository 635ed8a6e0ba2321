package unnamed;

/**
 * 一个通用的回调接口，不需要回调参数
 */
public interface SimpleCallback2 {

  /**
   * 回调处理方法
   */
  void invoke();

}
