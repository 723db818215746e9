package app.core

/** Result of a task; null value when it produced nothing. */
class TaskResult(@JvmField val value: Any?)
