package com.accenture.flutter_ifc

// 結果: エラーを表す
data class Failure(val error: Any) : BaseResult()
