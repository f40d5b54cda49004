/*
 * Feeds a ListView from a Playlist: the row count and row contents come from the playlist, and the
 * list's recycled row views are reused when offered. setPlaylist swaps the backing playlist and
 * redraws.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per playlist item, in list order. The row layout shows the title in
 * {@code @android:id/text1} and the description, when there is one, in {@code @android:id/text2}.
 */
final class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayout;
    private Playlist playlist;

    /**
     * The playlist may be null; the list then shows no rows until setPlaylist supplies one.
     */
    PlaylistAdapter(Context context, Playlist playlist, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // Without this the list would keep drawing rows from the old playlist's count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (playlist != null) ? playlist.size() : 0;
    }

    @Override
    public AudioItem getItem(int position) {
        return (playlist != null) ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, so they do not stay with an item across setPlaylist.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both text views are rewritten below, so no old text
        // remains.
        View row = (convertView != null) ? convertView : inflater.inflate(rowLayout, parent, false);
        AudioItem item = getItem(position);
        TextView title = (TextView) row.findViewById(android.R.id.text1);
        if (title != null) {
            title.setText((item != null) ? item.getTitle() : null);
        }
        TextView description = (TextView) row.findViewById(android.R.id.text2);
        if (description != null) {
            String text = (item != null) ? item.getDescription() : null;
            description.setText(text);
            // GONE rather than INVISIBLE, so a row without a description takes no space for it.
            description.setVisibility((text != null && text.length() > 0) ? View.VISIBLE : View.GONE);
        }
        return row;
    }
}
