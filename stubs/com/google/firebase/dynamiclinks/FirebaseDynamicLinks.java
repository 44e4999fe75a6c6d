// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (Firebase Dynamic Links is not served): no link service; a long dynamic link in the intent's data (its "link" parameter holds the deep link) is read directly, anything else gives no link.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    /**
     * A completed task: the link data, or null when the intent carries no dynamic link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        PendingDynamicLinkData linkData = null;
        Uri uri = intent != null ? intent.getData() : null;
        // Short links give null here, while the real service resolves them.
        if (uri != null && uri.isHierarchical()) {
            String link = uri.getQueryParameter("link");
            if (link != null) {
                linkData = new PendingDynamicLinkData(Uri.parse(link));
            }
        }
        return Tasks.forResult(linkData);
    }
}
