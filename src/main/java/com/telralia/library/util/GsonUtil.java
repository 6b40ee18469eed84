/*
 * Wraps one shared Gson instance that turns JSON text into objects or lists, and turns objects
 * back into JSON. Callers reach it through getInstance, which returns a single instance that a
 * holder class creates lazily. Parse failures are either swallowed as null or rethrown as
 * HttpAccessException with code -2 and the shared JSON error message.
 */
package com.telralia.library.util;

import com.telralia.library.common.Constant;
import com.telralia.library.exception.HttpAccessException;
import com.google.dgsgson.Gson;
import com.google.dgsgson.JsonSyntaxException;
import com.google.dgsgson.reflect.TypeToken;

import java.util.List;

/**
 * Gson处理的工具类
 */
public class GsonUtil {

	private GsonUtil() {

	}

	/**
	 * The JVM initializes this holder only on the first getInstance call, so the instance is
	 * created once and only when needed.
	 */
	private static class SingletonHolder {
		public static final GsonUtil INSTANCE = new GsonUtil();
	}

	public static GsonUtil getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private Gson mGson = new Gson();

	/**
	 * 将json字符串解析成相应的数据类型，解析失败时返回null
	 */
	public <T> T parseIfNull(Class<T> clazz, String json) {
		// Unlike parse, a syntax error here is printed and becomes a null result, so callers must
		// check for null.
		try {
			return mGson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 将json字符串解析成相应的数据类型
	 *
	 * @throws HttpAccessException 解析失败时抛出
	 */
	public <T> T parse(Class<T> clazz, String json) throws HttpAccessException {
		try {
			return mGson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(-2,
					Constant.Message.HTTP_JSON_ERROR, e);
		}

	}

	/**
	 * 将对象转换成json字符串
	 */
	public <T> String parseIfNull(T object) throws HttpAccessException {
		try {
			return mGson.toJson(object);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(-2,
					Constant.Message.HTTP_JSON_ERROR, e);
		}

	}

	/**
	 * 将对象转换成json字符串
	 */
	public <T> String parse(T object) throws HttpAccessException {
		try {
			return mGson.toJson(object);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(-2,
					Constant.Message.HTTP_JSON_ERROR, e);
		}

	}

	/**
	 * 将json字符串解析成列表
	 *
	 * @throws HttpAccessException 解析失败时抛出
	 */
	public <T> List<T> parseList(Class<T> clazz, String json) throws HttpAccessException {
		// The element class is built into the List type so that Gson decodes each element as clazz
		// instead of as generic maps.
		TypeToken<?> typeToken = TypeToken.getParameterized(List.class, clazz);
		try {
			return mGson.fromJson(json, typeToken.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(-2,
					Constant.Message.HTTP_JSON_ERROR, e);
		}
	}
}
