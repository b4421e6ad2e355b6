package com.velberia.mail.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.common.collect.Lists;
import com.velberia.email.logger.LogUtils;

import java.util.ArrayList;

/**
 * Applies a batch of operations on AsyncTask's shared thread pool. Failures come back inside the
 * result instead of being thrown to the caller.
 */
public class ContentProviderOperationsTask extends AsyncTask<Void, Void, ContentProviderOperationsTask.OperationResult>{
    private ContentResolver resolver;
    private String authority;
    private ArrayList<ContentProviderOperation> operations;

    protected OperationResult applyOperations(Void... params) {
        final ContentProviderResult[] results;
        try {
          // Every exception from applyBatch is caught and returned as a failure result.
          results = this.resolver.applyBatch(this.authority, this.operations);
        } catch (Exception e) {
          LogUtils.w(e, "exception executing ContentProviderOperationsTask");
          return OperationResult.failure(e);
        }
        return OperationResult.success(results);
    }

    @Override
    protected OperationResult doInBackground(Void... params) {
        return applyOperations(params);
    }

    /**
     * Asynchronously apply a list of ContentProviderOperations to the data set of the supplied
     * content authority.
     *
     * @param values the ContentResolver for which to apply the operations
     * @param authority the ContentProvider authority for which to apply the operations
     * @param operations the operations to apply to the supplied data set
     */
    public void start(ContentResolver values, String authority, ArrayList<ContentProviderOperation> operations) {
        this.resolver = values;
        this.authority = authority;
        this.operations = operations;
        // Each instance can be started only once, because AsyncTask rejects a second execute.
        // Batches from different tasks may run concurrently, in any order.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

    /**
     * Update a single future value with the supplied {@link ContentValues}.
     */
    public static class UpdateTask extends ContentProviderOperationsTask {
        @Override
        protected OperationResult doInBackground(Void... params) {
            return super.applyOperations(params);
        }

        /**
         * Wraps a single update. The authority comes from the uri itself.
         */
        public void update(ContentResolver values, final Uri uri, final ContentValues update, String selection, String[] selectionArgs) {
            final ContentProviderOperation operation = ContentProviderOperation.newUpdate(uri)
                    .withValues(update)
                    .withSelection(selection, selectionArgs)
                    .build();
            super.start(values, uri.getAuthority(), Lists.newArrayList(new ContentProviderOperation[]{operation}));
        }
    }

    /**
     * Result object representing success if the {@link OperationResult#exception} is null, failure otherwise.
     */
    public static class OperationResult {
        public final Exception exception;
        public final ContentProviderResult[] results;

        private OperationResult(final Exception exception, final ContentProviderResult[] results) {
            this.exception = exception;
            this.results = results;
        }

        private static OperationResult success(final ContentProviderResult[] results) {
            return new OperationResult(null, results);
        }

        private static OperationResult failure(final Exception exception) {
            return new OperationResult(exception, null);
        }
    }
}
