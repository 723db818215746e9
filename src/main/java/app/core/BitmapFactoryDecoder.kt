package app.core

class BitmapFactoryDecoder(val kind: Int)
