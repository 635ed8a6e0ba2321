/*
 * Splits and joins form-encoded query strings and percent-encodes URI parts. Static bit sets,
 * built once in the static block, mark which byte values pass through unescaped in each context.
 * parse decodes name/value pairs through urlDecode, while format and the encode helpers run text
 * through encode with the chosen set.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeaderValueParser;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.CharArrayBuffer;

/**
 * Encoding and decoding of form parameters and URI components.
 */
public class UrlEncodingUtils {

  private static final char QP_SEP_A = '&';

  private static final char[] PARAM_SEPARATOR = new char[] { QP_SEP_A };

  /**
   * Each set is indexed by byte value 0-255, and a set bit means that byte is copied unchanged
   * when encoding.
   */
  private static final BitSet  UNRESERVED = new BitSet(256);
  private static final BitSet PUNCT = new BitSet(256);
  private static final BitSet USERINFO = new BitSet(256);
  private static final BitSet PATH_SEGMENT = new BitSet(256);
  private static final BitSet URIC = new BitSet(256);
  private static final BitSet RESERVED = new BitSet(256);
  /**
   * Form encoding keeps only letters, digits and _ - . *, so ! ~ ' ( ) are escaped in form data
   * even though UNRESERVED allows them.
   */
  private static final BitSet URL_ENCODER = new BitSet(256);
  static {
    for(int i = 'a'; i <= 'z'; i++) {
      UNRESERVED.set(i);
    }

    for(int i = 'A'; i <= 'Z'; i++) {
      UNRESERVED.set(i);
    }

    for(int i = '0'; i <= '9'; i++) {
      UNRESERVED.set(i);
    }

    UNRESERVED.set('_');
    UNRESERVED.set('-');
    UNRESERVED.set('.');
    UNRESERVED.set('*');
    URL_ENCODER.or(UNRESERVED); // skip remaining unreserved characters
    UNRESERVED.set('!');
    UNRESERVED.set('~');
    UNRESERVED.set('\'');
    UNRESERVED.set('(');
    UNRESERVED.set(')');
    PUNCT.set(',');
    PUNCT.set(';');
    PUNCT.set(':');
    PUNCT.set('$');
    PUNCT.set('&');
    PUNCT.set('+');
    PUNCT.set('=');
    // User info keeps unreserved and punctuation characters but escapes '/', '@' and '?'.
    USERINFO.or(UNRESERVED);
    USERINFO.or(PUNCT);
    PATH_SEGMENT.or(UNRESERVED);
    PATH_SEGMENT.set('/');
    PATH_SEGMENT.set(';');
    PATH_SEGMENT.set(':');
    PATH_SEGMENT.set('@');
    PATH_SEGMENT.set('&');
    PATH_SEGMENT.set('=');
    PATH_SEGMENT.set('+');
    PATH_SEGMENT.set('$');
    PATH_SEGMENT.set(',');
    RESERVED.set(';');
    RESERVED.set('/');
    RESERVED.set('?');
    RESERVED.set(':');
    RESERVED.set('@');
    RESERVED.set('&');
    RESERVED.set('=');
    RESERVED.set('+');
    RESERVED.set('$');
    RESERVED.set(',');
    RESERVED.set('[');
    RESERVED.set(']');
    // Only URIC keeps '?', '[' and ']'; path segments escape them.
    URIC.or(RESERVED);
    URIC.or(UNRESERVED);
  }

  public static List<NameValuePair> parse(String data, Charset charset) {

    // A null string gives an empty list rather than null.
    if(data==null) return Collections.emptyList();

    BasicHeaderValueParser parser = BasicHeaderValueParser.DEFAULT;
    char[] sep = PARAM_SEPARATOR;
    CharArrayBuffer source = new CharArrayBuffer(data.length());
    source.append(data);

    ParserCursor cursor = new ParserCursor(0, source.length());
    List<NameValuePair> result = new ArrayList<>();
    while(!cursor.atEnd()) {
      NameValuePair parameter = parser.parseNameValuePair(source, cursor, sep);
      // Pairs with an empty name, such as those from "&&" or "=x", are dropped. Names and values
      // are decoded with '+' as a space, so "a+b=c%26d" yields ("a b", "c&d").
      if( parameter.getName().length()>0 )
        result.add(
          new BasicNameValuePair(
            decode(parameter.getName(),charset),
            decode(parameter.getValue(),charset)));

    }
    return result;
  }

  private static String decode(final String content, Charset charset) {
    if (content == null) {
      return null;
    }
    // A null charset falls back to Consts.UTF_8.
    return urlDecode(content, charset!=null ? charset : Consts.UTF_8, true);
  }

  private static String urlDecode(
          final String content,
          final Charset charset,
          final boolean plusAsSpace) {
    if (content == null) {
      return null;
    }

    // Each input char yields at most one byte, and a kept "%xy" turns three chars into three
    // bytes, so content.length() is enough capacity.
    ByteBuffer bb = ByteBuffer.allocate(content.length());
    CharBuffer cb = CharBuffer.wrap(content);
    while (cb.hasRemaining()) {
      char c = cb.get();
      // A '%' needs two more chars after it; at the end of the string it is copied as is. An
      // escape with a non-hex digit, such as "%zz", is kept as its three characters.
      if (c == '%' && cb.remaining() >= 2) {
        char uc = cb.get();
        char lc = cb.get();
        int u = Character.digit(uc, 16);
        int l = Character.digit(lc, 16);
        if (u != -1 && l != -1) {
          // The high nibble is shifted left 4 and the low nibble added: "%2B" gives 2 * 16 + 11 =
          // 43, the byte for '+'.
          bb.put((byte) ((u << 4) + l));
        } else {
          bb.put((byte) '%');
          bb.put((byte) uc);
          bb.put((byte) lc);
        }
      } else if (plusAsSpace && c == '+') {
        bb.put((byte) ' ');
      } else {
        bb.put((byte) c);
      }
    }
    ((Buffer) bb).flip();
    // All bytes are decoded together, so a multi-byte sequence built from several escapes forms
    // one character in the given charset.
    return charset.decode(bb).toString();
  }

  public static String format(final Iterable<? extends NameValuePair> parameters,
                              final Charset charset) {
    final StringBuilder result = new StringBuilder();
    // Pairs are joined with '&' in iteration order, and a null value writes the name alone, so
    // [("a b", "x&y"), ("k", null)] gives "a+b=x%26y&k".
    for (final NameValuePair parameter: parameters) {
      final String encodedName = encodeForm(parameter.getName(), charset);
      final String encodedValue = encodeForm(parameter.getValue(), charset);
      if (result.length() > 0) {
        result.append(QP_SEP_A);
      }
      result.append(encodedName);
      if (encodedValue != null) {
        result.append("=");
        result.append(encodedValue);
      }
    }
    return result.toString();
  }

  // Form_Encode
  private static String encodeForm(final String content, Charset charset) {
    if (content == null) {
      return null;
    }
    // Spaces become '+', and other bytes outside URL_ENCODER become %XX.
    return encode(content,charset!=null ? charset : Consts.UTF_8, URL_ENCODER, true);
  }

  private static String encode(
          final String content,
          final Charset charset,
          final BitSet safechars,
          final boolean blankAsPlus) {
    if (content == null) {
      return null;
    }
    final StringBuilder buf = new StringBuilder();
    // The text is first encoded to bytes in the charset, and each byte is then read as unsigned (&
    // 0xff) so values above 127 still index the bit sets.
    final ByteBuffer bb = charset.encode(content);
    while (bb.hasRemaining()) {
      final int b = bb.get() & 0xff;
      if (safechars.get(b)) {
        buf.append((char) b);
      } else if (blankAsPlus && b == ' ') {
        buf.append('+');
      } else {
        // Other bytes become '%' plus two uppercase hex digits; for example, '&' (0x26) gives
        // "%26", and a space without blankAsPlus gives "%20".
        buf.append("%");
        char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16));
        char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, 16));
        buf.append(hex1);
        buf.append(hex2);
      }
    }
    return buf.toString();
  }

  /**
   * These three helpers escape spaces as %20 rather than '+', and each keeps its own set of
   * characters.
   */
  static String encodeUserInfo(final String content, final Charset charset) {
    return encode(content, charset, USERINFO, false);
  }

  static String encodePathSegment(final String content, final Charset charset) {
    return encode(content, charset, PATH_SEGMENT, false);
  }

  static String encodeUriComponent(final String content, final Charset charset) {
    return encode(content, charset, URIC, false);
  }
}
