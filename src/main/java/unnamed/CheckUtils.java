/*
 * Argument-validation and three-way comparison helpers. The checks throw on null or non-positive
 * input, and the compare methods return -1, 0 or 1 without subtraction.
 */
package unnamed;

import java.util.Objects;

/**
 * 检查参数合法性的工具函数
 */
public final class CheckUtils {

  /**
   * 检查一个对象非空
   */
  public static <T> T checkNotNull(T reference, String errorMessage) {
    return Objects.requireNonNull(reference, errorMessage);
  }

  /**
   * 检查一个整数必须大于0
   *
   * @param num 待检查的数值
   * @param name 参数名称，用于构造错误信息
   * @return 返回检查过的数字
   */
  public static int checkPositive(int num, String name) {
    if (num <= 0) {
      // Example: checkPositive(0, "size") throws with the message "size > 0 required but it was
      // 0".
      throw new IllegalArgumentException(name + " > 0 required but it was " + num);
    }
    return num;
  }

  public static int compareLong(long first, long second) {
    // Comparing by ordering avoids the overflow that subtraction would hit, e.g. Long.MIN_VALUE -
    // 1.
    return (first < second) ? -1 : ((first > second) ? 1 : 0);
  }

  public static int compareInt(int first, int second) {
    return (first < second) ? -1 : ((first > second) ? 1 : 0);
  }

}
