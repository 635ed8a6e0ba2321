package com.garrilix.net;

/**
 * The envelope of every API answer, e.g. {"code":200,"msg":"ok","result":{...}}. Most endpoints put
 * their payload under "result", some under "data"; T is the bean the caller reads from either.
 */
public class QdResponse<T> {
    private int code;
    private String msg;
    private T result;
    private T data;

    public int getStatus() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    /**
     * Code 200 is success, the same code the app's other readers of this envelope check.
     */
    public boolean isSuccess() {
        return code == 200;
    }
}
