package unnamed

/** Repeat mode of the seat's remote media queue as the flutter_ifc Pigeon messages carry it (by raw). */
enum class RepeatIndex(val raw: Int) {
    REPEAT_REPRODUCING_ON(0),
    REPEAT_REPRODUCING_ON_SELECTION(1),
    REPEAT_REPRODUCING_OFF(2),
}
