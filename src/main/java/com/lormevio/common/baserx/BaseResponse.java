/*
 * Wraps every server reply with a status code, a message and a typed payload.
 * RxHelper.handleResult uses isSuccess to emit the payload or turn msg into an error. Only code 0
 * counts as success, so a code of 1 or -1 goes down the error path.
 */
package com.lormevio.common.baserx;

/**
 * 服务端统一应答：{"code":0,"msg":"ok","data":...}，code 为 0 表示成功
 */
public class BaseResponse<T> {
    public static final int CODE_SUCCESS = 0;
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
