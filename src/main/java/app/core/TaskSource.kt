package app.core

/** Source of the data a task decodes. */
interface TaskSource
