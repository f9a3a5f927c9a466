package unnamed

/** ペアリング状態変化情報 */
data class PairStatusInfo(
    val pairStatus: InFlightIxreZoStatusPlatformResponse
)
