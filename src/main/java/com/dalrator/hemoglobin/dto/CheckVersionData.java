/*
 * Android and iOS version names plus a force-update value, all strings.
 */
package com.dalrator.hemoglobin.dto;

public class CheckVersionData {
    public String versionAndroidName;
    public String versioniOSName;
    public String versionForceFullUpdate;
}
