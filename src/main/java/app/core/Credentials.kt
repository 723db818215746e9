package app.core

/** An IPTV panel account: the server base URL, the user name and the password. */
data class Credentials(@JvmField val base: String, @JvmField val user: String, @JvmField val pass: String)
