package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for Firebase Storage: objects are real files under a temporary folder of this
 * process, and a download URL is the file:// URL of the object's file.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            reset();
        }
        return instance;
    }

    // tests start each case from the seed (storage has none, so it starts empty)
    public static synchronized void reset() {
        if (instance != null) {
            delete(instance.root);
        }
        try {
            instance = new FirebaseStorage(Files.createTempDirectory("firebase-storage").toFile());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }

    /** Takes a download URL given out by this storage. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"file".equals(uri.getScheme()) || !uri.getPath().startsWith(root.getPath() + "/")) {
            throw new IllegalArgumentException("Not a URL of this storage: " + url);
        }
        return new StorageReference(new File(uri.getPath()));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
