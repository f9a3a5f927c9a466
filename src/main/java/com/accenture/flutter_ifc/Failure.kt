package com.accenture.flutter_ifc

// 結果: エラーを表す
data class Failure<out E>(val error: E) : BaseResult<Nothing>()
