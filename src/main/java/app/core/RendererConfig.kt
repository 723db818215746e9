/*
 * Renderers factory whose decoder fallback and extension mode are set as fields before the player
 * is built; each createRenderers call makes a DefaultRenderersFactory with those settings.
 */
package app.core

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.video.VideoRendererEventListener

class RendererConfig(private val context: Context) : RenderersFactory {
    var enableDecoderFallback = false
    var extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF

    override fun createRenderers(
        eventHandler: Handler,
        videoListener: VideoRendererEventListener,
        audioListener: AudioRendererEventListener,
        textOutput: TextOutput,
        metadataOutput: MetadataOutput,
    ): Array<Renderer> = DefaultRenderersFactory(context)
        .setEnableDecoderFallback(enableDecoderFallback)
        .setExtensionRendererMode(extensionRendererMode)
        .createRenderers(eventHandler, videoListener, audioListener, textOutput, metadataOutput)
}
