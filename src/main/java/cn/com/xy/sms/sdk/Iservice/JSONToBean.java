package cn.com.xy.sms.sdk.Iservice;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a rule bean (RecHtmlData, RecHtmlMatch, RecNode) from its json. A field is read from the
 * json key of its name; a boolean field named isXxx is read from "xxx". Static fields, fields
 * marked @XBeanFieldAtt(ignore = true) and fields the json does not name keep their value.
 * Nested objects and lists of objects become new beans of the field's (element) type.
 */
public class JSONToBean {

	private final JSONObject json;
	private final Object bean;

	public JSONToBean(JSONObject json, Object bean) {
		this.json = json;
		this.bean = bean;
	}

	public Object toBean() throws JSONException {
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				XBeanFieldAtt att = f.getAnnotation(XBeanFieldAtt.class);
				if (att != null && att.ignore()) {
					continue;
				}
				String key = keyOf(f);
				if (key == null) {
					continue;
				}
				f.setAccessible(true);
				try {
					f.set(bean, value(json.get(key), f.getType(), f.getGenericType()));
				} catch (IllegalAccessException e) {
					throw new JSONException(f.getName() + ": " + e.getMessage());
				}
			}
		}
		return bean;
	}

	private String keyOf(Field f) {
		String name = f.getName();
		if (json.has(name)) {
			return name;
		}
		if ((f.getType() == boolean.class || f.getType() == Boolean.class) && name.length() > 2
				&& name.startsWith("is") && Character.isUpperCase(name.charAt(2))) {
			String key = Character.toLowerCase(name.charAt(2)) + name.substring(3);
			if (json.has(key)) {
				return key;
			}
		}
		return null;
	}

	private static Object value(Object v, Class<?> type, Type generic) throws JSONException {
		if (v == null || v == JSONObject.NULL) {
			return type.isPrimitive() ? (type == boolean.class ? Boolean.FALSE : Integer.valueOf(0)) : null;
		}
		if (type == String.class) {
			return v.toString();
		}
		if (type == boolean.class || type == Boolean.class) {
			return v instanceof Boolean ? v : Boolean.valueOf(v.toString());
		}
		if (type == int.class || type == Integer.class) {
			return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString());
		}
		if (type == long.class || type == Long.class) {
			return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
		}
		if (type == String[].class) {
			JSONArray a = (JSONArray) v;
			String[] s = new String[a.length()];
			for (int i = 0; i < s.length; i++) {
				s[i] = a.getString(i);
			}
			return s;
		}
		if (Map.class.isAssignableFrom(type)) {
			JSONObject o = (JSONObject) v;
			Map<String, String> m = new HashMap<String, String>();
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				m.put(k, o.getString(k));
			}
			return m;
		}
		if (List.class.isAssignableFrom(type)) {
			Class<?> elem = String.class;
			if (generic instanceof ParameterizedType) {
				elem = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
			}
			JSONArray a = (JSONArray) v;
			List<Object> l = new ArrayList<Object>(a.length());
			for (int i = 0; i < a.length(); i++) {
				l.add(value(a.get(i), elem, elem));
			}
			return l;
		}
		if (v instanceof JSONObject) {
			try {
				return new JSONToBean((JSONObject) v, type.newInstance()).toBean();
			} catch (InstantiationException e) {
				throw new JSONException(type.getName() + ": " + e.getMessage());
			} catch (IllegalAccessException e) {
				throw new JSONException(type.getName() + ": " + e.getMessage());
			}
		}
		return v;
	}
}
