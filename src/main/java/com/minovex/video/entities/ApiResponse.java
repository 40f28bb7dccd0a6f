/*
 * Generic holder pairing an int code, 0 by default, with a payload of type T that stays null until
 * set.
 */
package com.minovex.video.entities;

public class ApiResponse<T> {
    private int code = 0;
    private T data = null;
    public T getData() {
        return data;
    }
    public void setData(T data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
