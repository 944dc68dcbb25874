/*
 * Stand-in for Firebase Authentication (a sign-in service that can't be had here), written from
 * the app's calls only. Accounts live in memory for the life of the process; each call answers
 * through a real play-services Task, so its listeners run on the main thread as they do on a device.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseUser internal constructor(val uid: String, val email: String) {
    var displayName: String? = null
        private set

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        displayName = request.displayName
        return done<Void>(null)
    }
}

class AuthResult internal constructor(val user: FirebaseUser)

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var displayName: String? = null
        fun setDisplayName(name: String?): Builder { displayName = name; return this }
        fun build() = UserProfileChangeRequest(displayName)
    }
}

class FirebaseAuthException(message: String) : Exception(message)

class FirebaseAuth private constructor() {
    private class Account(val user: FirebaseUser, val password: String)

    private val accounts = mutableMapOf<String, Account>()

    var currentUser: FirebaseUser? = null
        private set

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = accounts[email]
            ?: return failed(FirebaseAuthException("There is no user record corresponding to this identifier."))
        if (account.password != password) return failed(FirebaseAuthException("The password is invalid."))
        currentUser = account.user
        return done(AuthResult(account.user))
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (accounts.containsKey(email)) return failed(FirebaseAuthException("The email address is already in use by another account."))
        if (password.length < 6) return failed(FirebaseAuthException("The given password is invalid. [ Password should be at least 6 characters ]"))
        // This stub builds uids from the account count and the email's hash, so they are
        // deterministic; Firebase issues random ones.
        val account = Account(FirebaseUser("uid-${accounts.size + 1}-${email.hashCode().toUInt()}", email), password)
        accounts[email] = account
        currentUser = account.user
        return done(AuthResult(account.user))
    }

    /**
     * This stub sends no mail; its Task only reports whether the email has an account.
     */
    fun sendPasswordResetEmail(email: String): Task<Void> =
        if (accounts.containsKey(email)) done<Void>(null)
        else failed(FirebaseAuthException("There is no user record corresponding to this identifier."))

    fun signOut() { currentUser = null }

    companion object {
        private val instance = FirebaseAuth()
        @JvmStatic fun getInstance(): FirebaseAuth = instance
    }
}

/**
 * Every Task from this stub is already complete when it is returned, whereas Firebase completes it
 * after a server call.
 */
internal fun <T> done(value: T?): Task<T> = TaskCompletionSource<T>().apply { setResult(value) }.task

internal fun <T> failed(e: Exception): Task<T> = TaskCompletionSource<T>().apply { setException(e) }.task
