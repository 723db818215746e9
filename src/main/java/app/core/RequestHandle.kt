package app.core

/** Handle of an enqueued image request. */
interface RequestHandle
