// Stand-in for the app's native library (libiydnative), which is not in the tree: io() reads the
// preset channel that the native library carried. Without the library there is none, so it answers
// "" and AppInfo falls back to build.prop, as it does when the library fails to load.
package cn.velvinor.iydnative;

public class IydNativeMethod {
	public static String io() {
		return "";
	}
}
