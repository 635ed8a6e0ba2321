/*
 * Circular ease-in-out curve that moves from b to b+c over duration d.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class CircularEaseInOut extends BaseEasingMethod {
	public CircularEaseInOut(float duration) { super(duration); }

	@Override
	public Float calculate(float t, float b, float c, float d) {
		// At t=d/2, ts=1 yields b+c/2; at t=d, ts-2=0 yields b+c.
		float ts = (t /= d / 2);
		if (t < 1) return -c / 2 * ((float) Math.sqrt(1 - ts * ts) - 1) + b;
		ts -= 2;
		return c / 2 * ((float) Math.sqrt(1 - ts * ts) + 1) + b;
	}
	
}
