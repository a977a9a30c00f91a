/*
 * Single-method callback asking its implementer to reload; ReloadListener implements it for
 * DiskFragment.
 */
package cn.velvinor.disk.ui;

public interface ReloadCallback {
    void reload();
}
