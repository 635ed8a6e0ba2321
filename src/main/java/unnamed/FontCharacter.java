/*
 * Holds the shapes and advance width of one character in a given font family and style. hashCode
 * delegates to the static hash, so a lookup key built from the same character, family and style
 * gets the same value as the instance's hashCode.
 */
package unnamed;

import android.support.annotation.RestrictTo;

import com.airbnb.lottie.model.content.ShapeGroup;

import java.util.List;

/**
 * Character from a font.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FontCharacter {
  private final List<ShapeGroup> shapes;
  private final char character;
  private final double width;
  private final String style;
  private final String fontFamily;

  public FontCharacter(List<ShapeGroup> shapes, char character, double size,
       double width, String style, String fontFamily) {
    this.shapes = shapes;
    this.character = character;
    this.width = width;
    this.style = style;
    this.fontFamily = fontFamily;
  }

  /**
   * Folds the character code, then the family hash, then the style hash using the multiply-by-31
   * scheme. Both strings must be non-null, since hashCode is called on each.
   */
  public static int hash(char character, String fontFamily, String style) {
    int result = character;
    result = 31 * result + fontFamily.hashCode();
    result = 31 * result + style.hashCode();
    return result;
  }

  @Override public int hashCode() {
    return hash(character, fontFamily, style);
  }

  public double getWidth() {
    return width;
  }

  public List<ShapeGroup> getShapes() {
    return shapes;
  }
}
