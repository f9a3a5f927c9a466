package unnamed

/**
 * シートペアリング固有のエラー。
 *
 * [details] は任意で補助情報を乗せる。
 */
class IxreZoError(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()
