/*
 * Holds a numeric response code and a raw byte payload, read through getters.
 */
package unnamed;

public class ResponseData {
    int code;
    byte[] data;


    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }
}
