// Stand-in for Cloud Storage for Firebase (not served here): a file's download URL is its path on
// the backend stand-in's /storage/ route.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import http.BackendSettings

val Firebase.storage: FirebaseStorage get() = FirebaseStorage

object FirebaseStorage {
    val reference = StorageReference("")
}

class StorageReference(private val path: String) {
    fun child(name: String) = StorageReference(if (path.isEmpty()) name else "$path/$name")

    val downloadUrl: Task<Uri> get() = Tasks.forResult(Uri.parse(BackendSettings.baseUrl + "storage/" + path))
}
