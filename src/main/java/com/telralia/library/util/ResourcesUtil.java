/*
 * Looks up resource IDs by name and type at runtime in the calling app's package, and reads the
 * string and dimension values behind them. get caches the first instance it builds, so the package
 * and Resources of that first Context serve every later get call.
 */
package com.telralia.library.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * @Description: 读取资源文件的工具
 */
public class ResourcesUtil {

    private static ResourcesUtil resourcesUtil;

    private String mPackageName;
    private Resources mResources;

    public static ResourcesUtil get(Context context) {
        if (resourcesUtil == null) {
            resourcesUtil = new ResourcesUtil(context);
        }
        return resourcesUtil;
    }

    public ResourcesUtil(Context context) {
        this.mPackageName = context.getPackageName();
        this.mResources = context.getResources();
    }

    public int getId(String name) {
        // getIdentifier returns 0 when no resource of that name and type exists, and every getter
        // below passes that 0 on.
        return this.mResources.getIdentifier(name, "id", this.mPackageName);
    }

    public int getLayout(String name) {
        return this.mResources.getIdentifier(name, "layout", this.mPackageName);
    }

    public int getDrawable(String name) {
        return this.mResources.getIdentifier(name, "drawable", this.mPackageName);
    }

    public int getDimen(String name) {
        return this.mResources.getIdentifier(name, "dimen", this.mPackageName);
    }

    public int getAnim(String name) {
        return this.mResources.getIdentifier(name, "anim", this.mPackageName);
    }

    public int getString(String name) {
        return this.mResources.getIdentifier(name, "string", this.mPackageName);
    }

    public int getColor(String name) {
        return this.mResources.getIdentifier(name, "color", this.mPackageName);
    }

    public int getStyle(String name) {
        return this.mResources.getIdentifier(name, "style", this.mPackageName);
    }

    public int getRaw(String name) {
        return this.mResources.getIdentifier(name, "raw", this.mPackageName);
    }

    public int getXml(String name){
        return this.mResources.getIdentifier(name, "xml", this.mPackageName);
    }

    public String getStringValue(String name) {
        // An unknown name resolves to ID 0, which Resources.getString rejects with a
        // NotFoundException.
        return getResources().getString(getString(name));
    }

    public float getDimenValue(String name) {
        // getDimensionPixelSize yields whole pixels as an int, so the float result never has a
        // fraction.
        return getResources().getDimensionPixelSize(getDimen(name));
    }

    public Resources getResources() {
        return this.mResources;
    }
}
