package app.core

import android.graphics.drawable.Drawable

class SuccessResult2(override val request: LoadRequest, override val drawable: Drawable?) : FetchResult()
