/*
 * Deletes the content URI carried in an ACTION_DELETE intent's data through the ContentResolver
 * and ignores other actions. IntentService handles each intent on its worker thread, one at a
 * time.
 */
package com.velberia.mail.browse;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

// 删除Intent中给出的临时Eml文件的IntentService
public class EmlTempFileDeletionService extends IntentService {

    // 被系统调用的空构造函数
    public EmlTempFileDeletionService(){
        super("EmlTempFileDeletionService"); // 调用超类构造函数
    }

    public EmlTempFileDeletionService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_DELETE.equals(action)) {
            final Uri emlTempFileForDeleteUri = intent.getData();
            getContentResolver().delete(emlTempFileForDeleteUri, null, null);
        }
    }

}
