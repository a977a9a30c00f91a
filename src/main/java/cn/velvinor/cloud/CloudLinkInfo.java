/*
 * Plain holder pairing a node code with a URL; no behavior.
 */
package cn.velvinor.cloud;

public class CloudLinkInfo {
    public String nodeCode;
    public String url;
}
