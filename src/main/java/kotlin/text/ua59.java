/*
 * Static forwarding layer. Its four methods pass every argument unchanged to StringsKt__StringsKt,
 * or in the case of ᢚ to u18b3, and return that result as is, adding no checks of their own.
 */
package kotlin.text;

import java.util.List;

@kotlin.ua59
public final class ua59 extends u13e3 {
    public static boolean ॺ(CharSequence text, CharSequence other, boolean flag, int mask, Object marker) {
        return StringsKt__StringsKt.ॺ(text, other, flag, mask, marker);
    }

    public static List ᔡ(CharSequence text, String[] values, boolean flag, int number, int mask, Object marker) {
        return StringsKt__StringsKt.ᔡ(text, values, flag, number, mask, marker);
    }

    public static CharSequence ᢉ(CharSequence text) {
        return StringsKt__StringsKt.ᢉ(text);
    }

    public static String ᢚ(String text, String first, String second, boolean flag, int mask, Object marker) {
        return u18b3.ᢚ(text, first, second, flag, mask, marker);
    }
}
