/*
 * Holds three required, untyped favorite lists for movies, TVs and audios.
 */
package unnamed

data class InFlightFavoriteMediaInformation(
    val favoriteMovies: List<Any?>,
    val favoriteTVs: List<Any?>,
    val favoriteAudios: List<Any?>
)
