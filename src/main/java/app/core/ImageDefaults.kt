package app.core

/** Default values an [ImageLoader] applies to every request. */
class ImageDefaults
