package unnamed;

/**
 * Keeps a running total and count of values; both are halved before the count overflows.
 */
public class RunningAverage {

  private int count;
  private float total;

  public void accumulate(float value) {
    total += value;
    // Halving both keeps the ratio, e.g. total 10 over count 4 becomes 5 over 2.
    if (++count == Integer.MAX_VALUE) {
      total /= 2.0f;
      count /= 2;
    }
  }
}
