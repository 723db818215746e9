/*
 * A subtitle file copied by PlayerActivity.loadSubtitle: its original [name], the UTF-8 copy and
 * the detected MIME type.
 */
package app.core

import java.io.File

class SubtitleFile(@JvmField val name: String, @JvmField val file: File, @JvmField val mime: String)
