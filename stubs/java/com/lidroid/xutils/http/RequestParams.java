// Stands in for the xUtils library (com.lidroid.xutils, not served).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	final List<String[]> headers = new ArrayList<String[]>();
	final List<String> names = new ArrayList<String>();
	// String or File, in the order added
	final List<Object> values = new ArrayList<Object>();

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}

	boolean hasFile() {
		for (Object value : values) {
			if (value instanceof File) {
				return true;
			}
		}
		return false;
	}
}
