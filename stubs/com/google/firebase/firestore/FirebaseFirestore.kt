/*
 * Small working replacement of Cloud Firestore (not served here), written from the app's calls
 * only: an in-memory document store keyed by path. Task callbacks and snapshot listeners run on the
 * main thread; a listener hears the current state at once and again after every write.
 * Writing a document "Input" under <category>/<grade>/<colName> lets the calculation server
 * stand-in (stubs/server) answer beside it, as the app's server did.
 */
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import calculationserver.CalculationServer
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseFirestoreException(message: String) : Exception(message)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any>?) {
    fun exists(): Boolean = fields != null
    val data: MutableMap<String, Any>? get() = fields?.toMutableMap()
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, val path: String) {
    /**
     * No path is checked here, whereas Firestore throws when a collection or document path has the
     * wrong number of segments.
     */
    fun document(id: String) = DocumentReference(db, "$path/$id")

    fun get(): Task<QuerySnapshot> = db.answer {
        QuerySnapshot(db.documents.filterKeys { it.substringBeforeLast('/') == path }
            .map { (key, fields) -> DocumentSnapshot(key.substringAfterLast('/'), fields) })
    }
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, val path: String) {
    fun collection(id: String) = CollectionReference(db, "$path/$id")

    fun get(): Task<DocumentSnapshot> = db.answer { snapshot() }

    fun set(data: Map<String, Any?>): Task<Void> = db.answer { db.write(path, data); null }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        val listeners = db.listeners.getOrPut(path) { mutableListOf() }
        listeners.add(listener)
        db.main.post { if (listener in listeners) listener.onEvent(snapshot(), null) }
        return ListenerRegistration { listeners.remove(listener) }
    }

    internal fun snapshot() = DocumentSnapshot(path.substringAfterLast('/'), db.documents[path])
}

class FirebaseFirestore private constructor() {
    internal val documents = mutableMapOf<String, Map<String, Any>>()
    internal val listeners = mutableMapOf<String, MutableList<EventListener<DocumentSnapshot>>>()
    internal val main get() = Handler(Looper.getMainLooper())

    fun collection(id: String) = CollectionReference(this, id)

    internal fun <T> answer(work: () -> T?): Task<T> {
        val source = TaskCompletionSource<T>()
        main.post { source.setResult(work()) }
        return source.task
    }

    internal fun write(path: String, data: Map<String, Any?>) {
        @Suppress("UNCHECKED_CAST")
        documents[path] = data.toMap() as Map<String, Any>
        listeners[path]?.toList()?.forEach { listener ->
            main.post { listener.onEvent(DocumentReference(this, path).snapshot(), null) }
        }
        val parts = path.split('/')
        // Unlike Firestore, a write to a four-segment path ending in Input also writes the
        // CalculationServer results beside it. These writes happen at once, and each one posts its
        // own listener calls.
        if (parts.size == 4 && parts[3] == "Input") {
            CalculationServer.compute(parts[0], parts[1], data).forEach { (name, fields) ->
                write("${parts[0]}/${parts[1]}/${parts[2]}/$name", fields)
            }
        }
    }

    companion object {
        private val instance = FirebaseFirestore()
        @JvmStatic fun getInstance(): FirebaseFirestore = instance
    }
}
