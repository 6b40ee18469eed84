/*
 * Common part of every response: a numeric result code and a message, which subclasses extend with
 * their data.
 */
package com.telralia.library.dto;

/**
 * sdk请求返回数据的父类
 *
 */
public class BaseResponse {
    public int code;//结果状态码
    public String message;
}
