/*
 * Holds the tracker and logger that cache code uses together.
 */
package app.cache

import app.logging.Logger
import app.tracking.Tracker

class TrackingContext(
    val track: Tracker,
    val logger: Logger,
)
