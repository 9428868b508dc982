package com.zerog.ia.api.pub;

import java.util.Hashtable;

/**
 * Stand-in for the installer's proxy (the installer itself can't be had here): keeps the
 * installer's variables by name, and substitute replaces each $NAME$ by that variable's value.
 */
public class InstallerProxy {

	Hashtable variables = new Hashtable();

	public Object getVariable(String name) {
		return variables.get(name);
	}

	public void setVariable(String name, Object value) {
		variables.put(name, value);
	}

	/**
	 * Replaces each $NAME$ whose NAME is a variable by its value; other text stays.
	 */
	public String substitute(String text) {
		StringBuffer result = new StringBuffer();
		int from = 0;
		for (int start = text.indexOf('$'); start != -1; start = text.indexOf('$', from)) {
			int end = text.indexOf('$', start + 1);
			if (end == -1)
				break;
			Object value = variables.get(text.substring(start + 1, end));
			result.append(text, from, start);
			if (value == null) {
				result.append('$');
				from = start + 1;
			} else {
				result.append(value);
				from = end + 1;
			}
		}
		return result.append(text.substring(from)).toString();
	}
}
