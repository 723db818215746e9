package app.core

class FileFetcher(val addLastModified: Boolean)
