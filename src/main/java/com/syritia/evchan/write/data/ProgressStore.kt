package com.syritia.evchan.write.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** DataStore holding the saved progress. */
private val Context.progressDataStore: DataStore<Preferences> by preferencesDataStore(name = "progress")
