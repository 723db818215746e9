/*
 * Edits a copy of a player's track selection parameters; TrackParams(builder) makes the result.
 */
package app.core

import androidx.media3.common.TrackSelectionParameters

class TrackParamsBuilder(params: TrackSelectionParameters) {
    @JvmField val builder: TrackSelectionParameters.Builder = params.buildUpon()

    fun setPreferredAudioLanguages(languages: Array<String>) = apply { builder.setPreferredAudioLanguages(*languages) }

    fun setPreferredTextLanguage(language: String) = apply { builder.setPreferredTextLanguage(language) }

    fun setTrackTypeDisabled(trackType: Int, disabled: Boolean) = apply { builder.setTrackTypeDisabled(trackType, disabled) }
}
