/*
 * Track selection parameters made from a TrackParamsBuilder.
 */
package app.core

import androidx.media3.common.TrackSelectionParameters

class TrackParams(builder: TrackParamsBuilder) : TrackSelectionParameters(builder.builder)
