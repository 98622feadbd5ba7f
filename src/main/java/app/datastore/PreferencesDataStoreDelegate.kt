/*
 * Lazily creates one DataStore per delegate instance using double-checked locking. The volatile
 * field is read without the lock, and creation happens only inside synchronized(lock). The store
 * is built from the application context rather than the receiving context, and migrations are
 * produced once, at creation time.
 */
package app.datastore

import android.content.Context
import androidx.annotation.GuardedBy
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

/**
 * cached dataStore
 */
class PreferencesDataStoreDelegate(
    private val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

    /**
     * Stays null until the first getValue, and volatile lets the unlocked read see a store
     * published by another thread.
     */
    @GuardedBy("lock")
    @Volatile
    private var cachedDataStore: DataStore<Preferences>? = null

    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
        return cachedDataStore ?: synchronized(lock) {
            // Checked again under the lock so that two threads that both saw null before locking
            // create only one store.
            if (cachedDataStore == null) {
                val applicationContext = thisRef.applicationContext
                // The file is resolved lazily by the factory from the name, so "settings" maps to
                // settings.preferences_pb.
                cachedDataStore =
                    PreferenceDataStoreFactory.create(
                        corruptionHandler = corruptionHandler,
                        migrations = produceMigrations(applicationContext),
                        scope = scope,
                        produceFile = { applicationContext.preferencesFile(name) }
                    )
            }

            return cachedDataStore!!
        }
    }
}
