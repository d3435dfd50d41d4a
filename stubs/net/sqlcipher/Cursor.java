package net.sqlcipher;

/**
 * Stand-in for SQLCipher for Android (net.sqlcipher, not served): its cursor type. The stand-in stores the
 * database unencrypted in the platform's SQLite.
 */
public interface Cursor extends android.database.Cursor {
}
