package unnamed

/** Seat login state as the flutter_ifc Pigeon messages carry it (by raw). */
enum class SeatLoginStatus(val raw: Int) {
    UNKNOWN(0),
    NOT_LOGGED_IN(1),
    LOGGED_IN(2),
}
