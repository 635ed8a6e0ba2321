/*
 * Turns a bytes-per-second rate into a display value and a unit, returned as a two-element array
 * of number text and unit text.
 */
package unnamed;

public class SpeedFormatter {

    /**
     * @param bytesPerSecond 每秒钟多少字节
     */
    public static String[] formatSpeed(long bytesPerSecond) {
        long divider = bytesPerSecond;
        long decimal = 0;
        int divideCount = 0;

        // Divides by 1024 until the next quotient would be 0. This leaves the whole part in
        // decimal and the number of steps in divideCount; for example, 1536 gives decimal 1 and
        // count 1. Zero or negative rates stop at once with count 0.
        while (true) {

            decimal = divider;
            divider = decimal / 1024;
            if (divider <= 0) break;
            divideCount++;
        }

        String[] results;
        switch (divideCount) {
            case 0:
                results = new String[]{"" + decimal, "B/s"};
                break;
            case 1:
                // Takes one truncated tenth from the remainder: 1536 % 1024 = 512, and 512 * 10 /
                // 1024 = 5, so the result is "1.5", "KB/s".
                String decimalSubstring = bytesPerSecond % 1024 * 10 / 1024 + "";
                if (decimalSubstring.length() >= 2) {
                    decimalSubstring = decimalSubstring.substring(0, 1);
                }
                results = new String[]{decimal + "." + decimalSubstring, "KB/s"};
                break;
            case 2:
                String decimalSubstring2 = bytesPerSecond % (1024 * 1024) * 10 / (1024 * 1024) + "";
                if (decimalSubstring2.length() >= 2) {
                    decimalSubstring2 = decimalSubstring2.substring(0, 1);
                }
                results = new String[]{decimal + "." + decimalSubstring2, "MB/s"};
                break;
            case 3:
                String decimalSubstring3 = bytesPerSecond % (1024 * 1024 * 1024) * 10 / (1024 * 1024 * 1024) + "";
                if (decimalSubstring3.length() >= 2) {
                    decimalSubstring3 = decimalSubstring3.substring(0, 1);
                }
                results = new String[]{decimal + "." + decimalSubstring3, "GB/s"};
                break;
            // Rates of at least 1024^4 bytes per second fall here.
            default:
                results = new String[]{"0", "B/S"};
                break;

        }
        return results;
    }
}
