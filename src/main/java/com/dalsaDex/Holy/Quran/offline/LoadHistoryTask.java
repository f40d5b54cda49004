package com.dalsaDex.Holy.Quran.offline;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Reads the history file of an {@link IntentTargetHistory} into its records, then has it prune
 * and re-sort on its handler. A missing or unreadable file leaves the records as they are.
 */
final class LoadHistoryTask implements Runnable {

    private final IntentTargetHistory history;

    LoadHistoryTask(IntentTargetHistory history, byte unused) {
        this.history = history;
    }

    @Override
    public final void run() {
        FileInputStream in;
        try {
            in = history.context.openFileInput(history.historyFileName);
        } catch (java.io.FileNotFoundException e) {
            return;
        }
        try {
            List<ComponentTimeWeight> read = new ArrayList<ComponentTimeWeight>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
                    read.add(new ComponentTimeWeight(parser.getAttributeValue(null, "activity"),
                            Long.parseLong(parser.getAttributeValue(null, "time")),
                            Float.parseFloat(parser.getAttributeValue(null, "weight"))));
                }
            }
            synchronized (history.lock) {
                // Records chosen while the file was read are newer: they go after the file's.
                LinkedHashSet<Object> merged = new LinkedHashSet<Object>(read);
                merged.addAll(history.historicalRecords);
                if (merged.size() != history.historicalRecords.size()) {
                    history.historicalRecords.clear();
                    history.historicalRecords.addAll(merged);
                    history.historyChanged = true;
                    history.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            history.pruneHistory();
                            history.sortActivities();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // A damaged history file is ignored.
        } finally {
            try {
                in.close();
            } catch (java.io.IOException e) {
            }
        }
    }
}
