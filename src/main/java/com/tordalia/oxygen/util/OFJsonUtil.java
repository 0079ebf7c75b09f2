/*
 * Maps JSON text to objects and objects back to JSON by reflection over public instance fields.
 * getObjectFromJson parses the text and hands it to convert, which dispatches on the target type.
 * Strings, primitives and wrappers are converted directly, JSON types are kept, and arrays,
 * collections and maps are converted element by element. Any other class is instantiated and
 * filled from matching keys, recursing through convert. toJson walks the other way, and both
 * public entry points log failures and return null instead of throwing.
 */
package com.tordalia.oxygen.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.util.Log;

/**
 * JSON <-> Bean conversion: fills the Bean's public fields by reflection; supports inner classes, arrays and List.
 */
public class OFJsonUtil {
	private static final String TAG = "OFJsonUtil";

	/**
	 * Converts a JSON string to an object of clazz; null on failure.
	 */
	public static Object getObjectFromJson(String json, Class<?> clazz) {
		if (json == null || clazz == null)
			return null;
		try {
			String s = json.trim();
			// Only a leading '[' selects an array; anything else must parse as an object, so a
			// bare number or string throws and the result is null.
			Object value = s.startsWith("[") ? new JSONArray(s) : new JSONObject(s);
			return convert(value, clazz, clazz, null);
		} catch (Exception e) {
			Log.e(TAG, "json to " + clazz.getName() + " failed: " + e);
			return null;
		}
	}

	/**
	 * Converts an object (Bean, List, array, Map) to a JSON string.
	 */
	public static String getJsonFromObject(Object obj) {
		try {
			Object json = toJson(obj);
			return json == null ? null : json.toString();
		} catch (Exception e) {
			Log.e(TAG, "object to json failed: " + e);
			return null;
		}
	}

	private static void fill(Object target, JSONObject json) throws Exception {
		// getFields lists public fields only, inherited ones included; non-public fields are never
		// filled.
		for (Field f : target.getClass().getFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic())
				continue;
			// A missing key or a JSON null leaves the field at whatever the constructor set.
			if (!json.has(f.getName()) || json.isNull(f.getName()))
				continue;
			// The bean being filled is passed as outer, so a non-static inner-class field is
			// created inside this same bean.
			Object v = convert(json.get(f.getName()), f.getType(), f.getGenericType(), target);
			// A value that cannot be converted, such as text "abc" for an int field, comes back
			// null and leaves the field unchanged instead of failing the whole object.
			if (v != null)
				f.set(target, v);
		}
	}

	private static Object convert(Object value, Class<?> type, Type generic, Object outer) throws Exception {
		if (value == null || value == JSONObject.NULL)
			return null;
		if (type == String.class) {
			// Any JSON value becomes text: 12 becomes "12", and a nested object becomes its JSON
			// text.
			return value.toString();
		}
		if (type == Object.class) {
			return plain(value);
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class) {
			return toPrimitive(value, type);
		}
		if (type == JSONObject.class) {
			return value instanceof JSONObject ? value : new JSONObject(value.toString());
		}
		if (type == JSONArray.class) {
			return value instanceof JSONArray ? value : new JSONArray(value.toString());
		}
		if (value instanceof String) {
			// Nested JSON returned as a string is parsed once more
			String s = ((String) value).trim();
			// Text that is neither an object nor an array cannot fill an array, collection, map or
			// bean, so it converts to null.
			if (s.startsWith("{"))
				value = new JSONObject(s);
			else if (s.startsWith("["))
				value = new JSONArray(s);
			else
				return null;
		}
		if (type.isArray()) {
			if (!(value instanceof JSONArray))
				return null;
			JSONArray arr = (JSONArray) value;
			Class<?> comp = type.getComponentType();
			// Slots whose element fails to convert keep the array default of 0, false or null.
			Object result = Array.newInstance(comp, arr.length());
			for (int i = 0; i < arr.length(); i++) {
				Object item = convert(arr.get(i), comp, comp, outer);
				if (item != null)
					Array.set(result, i, item);
			}
			return result;
		}
		if (Collection.class.isAssignableFrom(type)) {
			if (!(value instanceof JSONArray))
				return null;
			JSONArray arr = (JSONArray) value;
			Type itemType = Object.class;
			if (generic instanceof ParameterizedType)
				itemType = ((ParameterizedType) generic).getActualTypeArguments()[0];
			// The result is an ArrayList for every collection type. Failed elements are added as
			// null, so the list length always matches the JSON array.
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < arr.length(); i++) {
				list.add(convert(arr.get(i), rawClass(itemType), itemType, outer));
			}
			return list;
		}
		if (Map.class.isAssignableFrom(type)) {
			if (!(value instanceof JSONObject))
				return null;
			JSONObject obj = (JSONObject) value;
			Type valueType = Object.class;
			if (generic instanceof ParameterizedType)
				valueType = ((ParameterizedType) generic).getActualTypeArguments()[1];
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				map.put(k, convert(obj.get(k), rawClass(valueType), valueType, outer));
			}
			return map;
		}
		// The remaining types are treated as beans and need a JSON object; a JSON array here gives
		// null.
		if (!(value instanceof JSONObject))
			return null;
		Object bean = newInstance(type, outer);
		fill(bean, (JSONObject) value);
		return bean;
	}

	private static Class<?> rawClass(Type t) {
		if (t instanceof Class)
			return (Class<?>) t;
		if (t instanceof ParameterizedType)
			return (Class<?>) ((ParameterizedType) t).getRawType();
		// Wildcards and type variables fall back to Object, so their items pass through plain.
		return Object.class;
	}

	/**
	 * A non-static inner class needs an outer instance: the object being filled (or a new outer instance).
	 */
	private static Object newInstance(Class<?> type, Object outer) throws Exception {
		Class<?> enclosing = type.getEnclosingClass();
		if (enclosing != null && !Modifier.isStatic(type.getModifiers())) {
			// If outer is of another class, for example one nesting level deeper, a new enclosing
			// instance is built recursively; that instance needs its own no-argument constructor.
			if (outer == null || !enclosing.isInstance(outer))
				outer = newInstance(enclosing, null);
			Constructor<?> c = type.getDeclaredConstructor(enclosing);
			c.setAccessible(true);
			return c.newInstance(outer);
		}
		Constructor<?> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		// setAccessible allows private no-argument constructors. A class without one throws
		// NoSuchMethodException, and the whole conversion returns null.
		return c.newInstance();
	}

	private static Object toPrimitive(Object value, Class<?> type) {
		String s = value.toString().trim();
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean)
				return value;
			// "true" in any case, or "1", gives true; any other text, such as "yes", gives false.
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		if (type == char.class || type == Character.class) {
			// Only the first character is kept; empty text gives null.
			return s.length() > 0 ? s.charAt(0) : null;
		}
		double d;
		if (value instanceof Number) {
			d = ((Number) value).doubleValue();
		} else if (value instanceof Boolean) {
			d = ((Boolean) value) ? 1 : 0;
		} else {
			if (s.length() == 0)
				return null;
			try {
				// Long text is parsed directly, so values above 2^53 keep full precision, which a
				// double cannot hold.
				if (type == long.class || type == Long.class)
					return Long.parseLong(s);
				d = Double.parseDouble(s);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		if (type == int.class || type == Integer.class)
			return (int) d;
		if (type == long.class || type == Long.class)
			return value instanceof Number ? ((Number) value).longValue() : (long) d;
		if (type == float.class || type == Float.class)
			return (float) d;
		if (type == short.class || type == Short.class)
			return (short) d;
		if (type == byte.class || type == Byte.class)
			return (byte) d;
		return d;
	}

	/** Converts a JSON value to a plain Java object (JSONArray to ArrayList, JSONObject kept as is). */
	private static Object plain(Object value) throws Exception {
		if (value == JSONObject.NULL)
			return null;
		if (value instanceof JSONArray) {
			JSONArray arr = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < arr.length(); i++)
				list.add(plain(arr.get(i)));
			return list;
		}
		return value;
	}

	private static Object toJson(Object obj) throws Exception {
		// Null becomes JSONObject.NULL so array slots and map entries keep their place; null bean
		// fields are skipped below instead.
		if (obj == null)
			return JSONObject.NULL;
		if (obj instanceof String || obj instanceof Number || obj instanceof Boolean || obj instanceof JSONObject
				|| obj instanceof JSONArray)
			return obj;
		if (obj instanceof Character)
			return obj.toString();
		if (obj instanceof Collection) {
			JSONArray arr = new JSONArray();
			for (Object o : (Collection<?>) obj)
				arr.put(toJson(o));
			return arr;
		}
		if (obj.getClass().isArray()) {
			JSONArray arr = new JSONArray();
			for (int i = 0; i < Array.getLength(obj); i++)
				arr.put(toJson(Array.get(obj, i)));
			return arr;
		}
		JSONObject json = new JSONObject();
		if (obj instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet())
				json.put(String.valueOf(e.getKey()), toJson(e.getValue()));
			return json;
		}
		for (Field f : obj.getClass().getFields()) {
			int mod = f.getModifiers();
			// Unlike fill, final fields are written here, but transient ones are not.
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic())
				continue;
			Object v = f.get(obj);
			if (v != null)
				json.put(f.getName(), toJson(v));
		}
		return json;
	}
}
