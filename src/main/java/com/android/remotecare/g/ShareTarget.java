/*
 * Holds what the share grid shows for one app, a label and an icon, plus the package and class
 * names that ShareItemClickListener and ShareHelper.shareText use as the explicit component of the
 * SEND intent. Every field stays null until its setter is called.
 */
package com.android.remotecare.g;

import android.graphics.drawable.Drawable;

public final class ShareTarget
{

    public ShareTarget()
    {
    }

    public final Drawable getIcon()
    {
        return icon;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setIcon(Drawable drawable)
    {
        icon = drawable;
    }

    public final void setLabel(String text)
    {
        label = text;
    }

    public final void setPackageName(String name)
    {
        packageName = name;
    }

    private String label;
    private Drawable icon;
    private String packageName;
    private String className;

    public final String getPackageName()
    {
        return packageName;
    }

    public final void setClassName(String name)
    {
        className = name;
    }

    public final String getClassName()
    {
        return className;
    }
}
