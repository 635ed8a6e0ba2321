/*
 * Holds a raw type, an owner type and type arguments as a reflection ParameterizedType, so a
 * generic type can be described at runtime. Equality and hashing compare the values of all three
 * parts, and any of them may be null.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ParameterizedTypeImpl implements ParameterizedType {
  private final Type[] typeArguments;
  private final Type ownerType;
  private final Type rawType;

  public ParameterizedTypeImpl(Type[] typeArguments, Type ownerType, Type rawType) {
    this.typeArguments = typeArguments;
    this.ownerType = ownerType;
    this.rawType = rawType;
  }

  @Override
  public Type[] getActualTypeArguments() {
    // Returns the stored array itself, so a caller that changes it also changes this object's
    // equality and hash.
    return typeArguments;
  }

  @Override
  public Type getOwnerType() {
    return ownerType;
  }

  @Override
  public Type getRawType() {
    return rawType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // An exact class match is required, so another ParameterizedType with identical parts never
    // equals this one.
    if (o == null || ParameterizedTypeImpl.class != o.getClass()) return false;

    ParameterizedTypeImpl that = (ParameterizedTypeImpl) o;

    // Arrays.equals compares element by element, and two null arrays count as equal.
    if (!Arrays.equals(typeArguments, that.typeArguments)) return false;
    if (ownerType != null ? !ownerType.equals(that.ownerType) : that.ownerType != null)
      return false;
    return !(rawType != null ? !rawType.equals(that.rawType) : that.rawType != null);

  }

  @Override
  public int hashCode() {
    // Null parts add 0, and the factor of 31 makes the result depend on the order of the parts.
    int result = typeArguments != null ? Arrays.hashCode(typeArguments) : 0;
    result = 31 * result + (ownerType != null ? ownerType.hashCode() : 0);
    result = 31 * result + (rawType != null ? rawType.hashCode() : 0);
    return result;
  }
}
