package com.dalsaDex.Holy.Quran.offline;

import android.graphics.Color;

final class ColorParser {

    private ColorParser() {
    }

    /** "#rrggbb" or "#aarrggbb"; throws IllegalArgumentException for anything else. */
    static int parse(String color) {
        return Color.parseColor(color);
    }
}
