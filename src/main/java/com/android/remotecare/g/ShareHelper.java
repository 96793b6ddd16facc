/*
 * Builds share options and a QR code. getShareTargets narrows the system's plain-text SEND
 * activities to a fixed set of packages and turns them into ShareTarget entries. showShareDialog
 * shows those in a grid inside a DialogBuilder dialog and hands taps to ShareItemClickListener,
 * while shareText sends text to one target directly. createQrCode encodes a download link with
 * ZXing and then overlays the launcher icon through addLogoToBitmap. The constructor's context
 * serves for resources, the package manager and starting activities.
 */
package com.android.remotecare.g;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.android.remotecare.OreApplication;
import com.android.remotecare.dialog.DialogBuilder;
import com.android.remotecare.qiku.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

public final class ShareHelper
{

    public ShareHelper(Context appContext)
    {
        context = appContext;
    }

    // Draws the launcher icon, scaled to a fifth of the width, in the middle of the bitmap
    private Bitmap addLogoToBitmap(Bitmap bitmap)
    {
        Bitmap result = null;
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        // A null input gives null; a missing or zero-sized logo leaves the bitmap unchanged, and a
        // zero-sized bitmap gives null.
        if(bitmap != null)
        {
            if(logo == null)
            {
                result = bitmap;
            } else
            {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int logoWidth = logo.getWidth();
                int logoHeight = logo.getHeight();
                if(width != 0 && height != 0)
                {
                    if(logoWidth != 0 && logoHeight != 0)
                    {
                        // The scale makes the logo a fifth of the bitmap width: for a 600-pixel
                        // bitmap and a 144-pixel logo, 600 / 5 / 144 is about 0.83, so the logo is
                        // drawn 120 pixels wide.
                        float scale = (((float)width * 1.0F) / 5F) / (float)logoWidth;
                        result = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
                        try
                        {
                            Canvas canvas = new Canvas(result);
                            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                            // Scaling about the centre and then drawing the logo centred in
                            // unscaled coordinates keeps the shrunken logo centred.
                            canvas.scale(scale, scale, width / 2, height / 2);
                            canvas.drawBitmap(logo, (width - logoWidth) / 2, (height - logoHeight) / 2, null);
                            canvas.save(Canvas.ALL_SAVE_FLAG);
                            canvas.restore();
                        }
                        catch(Exception exception)
                        {
                            exception.getStackTrace();
                            // A drawing failure yields null rather than a partly drawn bitmap.
                            result = null;
                        }
                    } else
                    {
                        result = bitmap;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the package manager gives no list. An activity only counts when its class
     * name begins with its package name, and each supported package is removed from the map once
     * matched, so at most one target per package appears, in query order.
     */
    public final List getShareTargets()
    {
        ArrayList arraylist = new ArrayList();
        PackageManager packagemanager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.SEND", null);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("text/plain");
        List list = context.getPackageManager().queryIntentActivities(intent, 1);
        if(list == null)
            return null;
        // Supported packages; an empty label means the app's own label is used
        android.support.v4.util.ArrayMap labels = new android.support.v4.util.ArrayMap();
        labels.put("com.android.mms", "");
        labels.put("com.tencent.mm", context.getString(R.string.wechat));
        labels.put("com.tencent.mobileqq", "QQ");
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            ResolveInfo resolveinfo = (ResolveInfo)iterator.next();
            String packageName = resolveinfo.activityInfo.packageName;
            if(resolveinfo.activityInfo.name.startsWith(packageName) && labels.containsKey(packageName))
            {
                String label = (String)labels.remove(packageName);
                ShareTarget sharetarget = new ShareTarget();
                sharetarget.setPackageName(packageName);
                sharetarget.setClassName(resolveinfo.activityInfo.name);
                if(label.length() == 0)
                    label = resolveinfo.loadLabel(packagemanager).toString();
                sharetarget.setLabel(label);
                sharetarget.setIcon(resolveinfo.loadIcon(packagemanager));
                arraylist.add(sharetarget);
            }
        }

        return arraylist;
    }

    public final void shareText(ShareTarget sharetarget, String text)
    {
        // The chosen activity is named explicitly by package and class, so it is started directly.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setComponent(new ComponentName(sharetarget.getPackageName(), sharetarget.getClassName()));
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The dialog is created before the click listener because the listener needs it to dismiss it;
     * a tap outside also closes it.
     */
    public final void showShareDialog(String title, String message, String text)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        GridView gridview = (GridView)view.findViewById(android.R.id.list);
        List list = getShareTargets();
        ShareTargetAdapter sharetargetadapter = new ShareTargetAdapter(context, list);
        gridview.setAdapter(sharetargetadapter);
        Dialog dialog = (new DialogBuilder(context)).setCustomView(view).setTitle(title).setMessage(message).create();
        dialog.setCanceledOnTouchOutside(true);
        gridview.setOnItemClickListener(new ShareItemClickListener(this, dialog, sharetargetadapter, text));
        dialog.show();
    }

    /**
     * Returns null for empty content or when ZXing rejects the input or fails to encode it.
     * Otherwise it asks ZXing for a 600 by 600 code with UTF-8 and the highest error-correction
     * level, then adds the logo.
     */
    public final Bitmap createQrCode()
    {
        // The download URL is built from OreApplication.productName in lowercase.
        String content = context.getString(R.string.download_url, new Object[] {
            OreApplication.productName.toLowerCase()
        });
        if(TextUtils.isEmpty(content))
            return null;
        Bitmap bitmap;
        int width;
        int height;
        int pixels[];
        try
        {
            EnumMap enummap = new EnumMap(EncodeHintType.class);
            enummap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            enummap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix bitmatrix;
            try
            {
                bitmatrix = (new MultiFormatWriter()).encode(content, BarcodeFormat.QR_CODE, 600, 600, enummap);
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                return null;
            }
            width = bitmatrix.getWidth();
            height = bitmatrix.getHeight();
            pixels = new int[width * height];
            // Pixels are filled row by row at index y * width + x, black for set modules and white
            // otherwise, which matches setPixels with a stride of width.
            for(int y = 0; y < height; y++)
            {
                int offset = y * width;
                for(int x = 0; x < width; x++)
                    pixels[offset + x] = bitmatrix.get(x, y) ? 0xff000000 : 0xffffffff;

            }

            bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        catch(WriterException writerexception)
        {
            writerexception.printStackTrace();
            return null;
        }
        return addLogoToBitmap(bitmap);
    }

    final Context context;
}
