package unnamed

/** Shuffle mode of the seat's remote media queue as the flutter_ifc Pigeon messages carry it (by raw). */
enum class ShuffleIndex(val raw: Int) {
    SHUFFLE_REPRODUCING_ON(0),
    SHUFFLE_REPRODUCING_OFF(1),
}
