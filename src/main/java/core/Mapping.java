package core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the named public fields of an object through text templates, in the order they were
 * added, between a prefix and a suffix. A template holds $ for the value; a null field is left
 * out; a field holding a list gets a nested Mapping applied to each element.
 */
public class Mapping {
	String pre = "";
	String post = "";
	List fields = new ArrayList();
	List templates = new ArrayList(); //a String or a nested Mapping per field

	public Mapping() {
	}

	public void setPrePost(String pre, String post) {
		this.pre = pre;
		this.post = post;
	}

	public void add(String field, String template) {
		fields.add(field);
		templates.add(template);
	}

	public void add(String field, Mapping nested) {
		fields.add(field);
		templates.add(nested);
	}

	public String apply(Object o) {
		String s = pre;
		for (int i = 0; i < fields.size(); i++) {
			Object value;
			try {
				// getField finds only public fields. Any failure, a missing field or a null object
				// included, is rethrown as IllegalArgumentException.
				value = o.getClass().getField((String)fields.get(i)).get(o);
			} catch (Exception ex) {
				throw new IllegalArgumentException(ex);
			}
			if (value == null) continue;
			Object t = templates.get(i);
			if (t instanceof Mapping) {
				// A field paired with a nested Mapping must hold a List; any other value type
				// throws ClassCastException here.
				Iterator iter = ((List)value).iterator();
				while (iter.hasNext()) s += ((Mapping)t).apply(iter.next());
			} else
				s += ((String)t).replace("$", value.toString());
		}
		return s + post;
	}
}
