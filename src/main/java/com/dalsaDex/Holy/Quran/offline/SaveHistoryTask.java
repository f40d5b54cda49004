/*
 * Takes a snapshot of the history's records under its lock, then writes them as UTF-8 XML: a
 * historical-records root with one historical-record element per record. Each element carries the
 * component's flattened name, the time and the weight. An empty history writes only the root
 * element.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the records of an {@link IntentTargetHistory} to its history file, the format that
 * {@link LoadHistoryTask} reads.
 */
final class SaveHistoryTask implements Runnable {

    private final IntentTargetHistory history;

    SaveHistoryTask(IntentTargetHistory history, byte unused) {
        this.history = history;
    }

    @Override
    public final void run() {
        List<ComponentTimeWeight> records;
        // Copying under the lock lets other threads change historicalRecords while the file is
        // written, without the lock being held during file I/O.
        synchronized (history.lock) {
            records = new ArrayList<ComponentTimeWeight>(history.historicalRecords);
        }
        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file rather than
            // appending to it.
            FileOutputStream out = history.context.openFileOutput(history.historyFileName, 0);
            try {
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(out, "UTF-8");
                serializer.startDocument("UTF-8", true);
                serializer.startTag(null, "historical-records");
                for (ComponentTimeWeight record : records) {
                    serializer.startTag(null, "historical-record");
                    serializer.attribute(null, "activity", record.component.flattenToString());
                    serializer.attribute(null, "time", String.valueOf(record.time));
                    serializer.attribute(null, "weight", String.valueOf(record.weight));
                    serializer.endTag(null, "historical-record");
                }
                serializer.endTag(null, "historical-records");
                serializer.endDocument();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The history is kept in memory; the next change tries to save again.
        }
    }
}
