/*
 * Successful load result carrying its request and a drawable that may be null.
 */
package app.core

import android.graphics.drawable.Drawable

class SuccessResult(override val request: LoadRequest, override val drawable: Drawable?) : FetchResult()
