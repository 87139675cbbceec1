/*
 * Abstract ContentProvider base holding a per-thread transaction flag.
 */
package com.ixlerel.dev619.app864567;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<>();
}
