/*
 * Callback interface that receives a single chosen string value.
 */
package cn.velvinor.ui.shelf;

public interface StringValueListener {
	public abstract void onValueChosen(String value);
}
