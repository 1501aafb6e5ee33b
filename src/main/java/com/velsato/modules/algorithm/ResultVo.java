/*
 * Read-only outcome of parsing a result file: a success flag, a message such as "timeout", and the
 * parsed data.
 */
package com.velsato.modules.algorithm;

/**
 * 结果文件解析结果
 */
public class ResultVo<T> {

    private boolean success;

    private String msg;

    private T data;

    /**
     * Leaves data null, so getData returns null for results built this way.
     */
    public ResultVo(boolean success, String msg) {
        this(success, msg, null);
    }

    public ResultVo(boolean success, String msg, T data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

}
