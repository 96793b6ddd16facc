/*
 * Handles a tap in the share grid. It closes the share dialog, sends the stored text to the tapped
 * ShareTarget through an explicit SEND intent like the one ShareHelper.shareText builds, and
 * records an analytics event whose value is the target's package name.
 */
package com.android.remotecare.g;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.analytics.event.EventReporter;

final class ShareItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The dialog is dismissed first, so it is gone before the other app opens.
        dialog.dismiss();
        Intent intent = new Intent("android.intent.action.SEND");
        ShareTarget sharetarget = (ShareTarget)adapter.getItem(position);
        intent.setComponent(new ComponentName(sharetarget.getPackageName(), sharetarget.getClassName()));
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", shareText);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EventReporter.recordEventWithValue("\u6DFB\u52A0\u597D\u53CB_\u6309\u94AE_\u5206\u4EAB", sharetarget.getPackageName());
        // Started from the helper's context, hence the new-task flag set above.
        owner.context.startActivity(intent);
    }

    ShareItemClickListener(ShareHelper sharehelper, Dialog shareDialog, ShareTargetAdapter sharetargetadapter, String text)
    {
        owner = sharehelper;
        dialog = shareDialog;
        adapter = sharetargetadapter;
        shareText = text;
    }

    final ShareTargetAdapter adapter;
    final Dialog dialog;
    final ShareHelper owner;
    final String shareText;
}
