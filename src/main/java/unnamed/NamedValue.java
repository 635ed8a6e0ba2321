/*
 * Immutable holder of a name, a string value and a unit, each read back through its getter.
 */
package unnamed;

import android.support.annotation.RestrictTo;

/**
 * Named value
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NamedValue {
	private final String value;
	private final String name;
	private final String unit;


	public NamedValue(String name,String value,String unit,float max) {
		super();

		this.name = name;
		this.value = value;

		this.unit = unit ;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
        return unit;
    }
}
