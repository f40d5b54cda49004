package com.dalsaDex.Holy.Quran.offline;

/**
 * Stateless class that package code creates only through its byte-taking constructor.
 */
public final class EmptyToken {

    private EmptyToken() {
    }

    EmptyToken(byte b) {
        this();
    }
}
