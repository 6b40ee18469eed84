package com.telralia.library.rx;

import com.telralia.library.exception.DoogosException;

/**
 * 网络请求结果回调
 *
 * @param <T> 请求结果类型
 */
public interface IResponse<T> {

    /**
     * 请求开始
     */
    void onStart();

    /**
     * 请求成功
     *
     * @param result 请求结果
     */
    void onComplete(T result);

    /**
     * 请求失败
     *
     * @param e 错误码与错误信息
     */
    void onError(DoogosException e);
}
