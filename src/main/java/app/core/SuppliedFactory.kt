/*
 * Supplies one of the factories a PlayerBuilder needs, chosen by kind: 0 a DefaultRenderersFactory
 * for the context in value, 1 a media-source factory over the DataSource.Factory in value, 2 the
 * RenderersFactory in value itself, 3 a media-source factory for the context in value.
 */
package app.core

import android.content.Context
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.google.common.base.Supplier

class SuppliedFactory(private val value: Any, private val kind: Int) : Supplier<Any> {
    override fun get(): Any = when (kind) {
        0 -> DefaultRenderersFactory(value as Context)
        1 -> DefaultMediaSourceFactory(value as DataSource.Factory)
        2 -> value
        else -> DefaultMediaSourceFactory(value as Context)
    }
}
