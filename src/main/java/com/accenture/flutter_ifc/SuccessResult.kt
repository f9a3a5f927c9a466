package com.accenture.flutter_ifc

// 結果: 成功を表す
data class SuccessResult<out T>(val value: T) : BaseResult()

/** An error result of a seat service call; the same shape as [Failure]. */
typealias ErrorResult = Failure

/** What a seat service call reports: a [SuccessResult] with the value or an [ErrorResult]. */
@Suppress("unused")
typealias SeatServiceResult<T> = BaseResult

typealias Success<T> = SuccessResult<T>

/** The items of a metadata list call; the same shape as [SuccessResult]. */
typealias MediaListResult<T> = SuccessResult<T>

/** A failed flight API (recommendation) call; the same shape as [Failure]. */
typealias FlightApiErrorResult = Failure
