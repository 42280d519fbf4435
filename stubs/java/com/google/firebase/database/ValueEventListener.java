/*
 * The database here never calls onCancelled, while Firebase calls it when a read is denied.
 */
package com.google.firebase.database;

import android.support.annotation.NonNull;

/** Stand-in for Firebase's ValueEventListener. */
public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot dataSnapshot);

    void onCancelled(@NonNull DatabaseError databaseError);
}
