/*
 * The data-source factory the players load streams with: local/content URIs through
 * DefaultDataSource, network URIs over HTTP with redirects across http/https allowed.
 */
package app.core

import android.content.Context
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource

object StreamDataSources {
    @JvmStatic
    fun create(context: Context): DataSource.Factory =
        DefaultDataSource.Factory(
            context,
            DefaultHttpDataSource.Factory()
                .setConnectTimeoutMs(15_000)
                .setReadTimeoutMs(30_000)
                .setAllowCrossProtocolRedirects(true)
        )
}
