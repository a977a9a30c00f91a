/*
 * Plain mutable holder pairing an int type with a name and a string value; the no-argument
 * constructor leaves 0 and nulls.
 */
package cn.velvinor.tabview.util;

public class TypedValue {

	public int type;

	public String value;

	public String name;

	public TypedValue() {
	}

	public TypedValue(int type, String name, String value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

}
