package app.core

class EmptyHandle(val kind: Int) : RequestHandle
