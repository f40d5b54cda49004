package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the given files off the UI thread and reports the outcome to its DeleteJob.
 */
final class DeleteTask extends AsyncTask<String, Void, Boolean>
{
    private final DeleteJob job;

    DeleteTask(DeleteJob job)
    {
        this.job = job;
    }

    @Override
    protected Boolean doInBackground(String... paths)
    {
        boolean deleted = true;
        for (String path : paths)
        {
            File file = new File(path);
            deleted &= file.delete() || !file.exists();
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean deleted)
    {
        job.onDeleted(deleted);
    }
}
