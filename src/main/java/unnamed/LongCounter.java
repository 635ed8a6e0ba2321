/*
 * Keeps a running long total that add increases by its argument.
 */
package unnamed;

public class LongCounter implements Counter {

	private long total = 0;

	public void add(long val) {
		total += val;
	}
}
