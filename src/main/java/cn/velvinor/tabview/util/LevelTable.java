/*
 * Holds one shared constant array of five levels, 0 through 4.
 */
package cn.velvinor.tabview.util;

public interface LevelTable {
	
	public static final int[] levels = new int[] { 0, 1, 2, 3, 4 };

}
