/*
 * Generic response whose typed result payload sits next to the fields inherited from BaseResp.
 */
package com.velvivex.base.net.resp;

/**
 * 带result的接口返回
 */
public class Resp<T> extends BaseResp {
    private T result;

    public T getResult() {
        return result;
    }
}
