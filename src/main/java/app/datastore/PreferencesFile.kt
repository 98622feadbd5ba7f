/*
 * Maps a store name to its DataStore file, so "user" becomes user.preferences_pb.
 */
package app.datastore

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

fun Context.preferencesFile(name: String): File =
    dataStoreFile(
        name + ".preferences_pb"
    )
