package com.accenture.flutter_ifc

// 結果: 成功を表す
data class SuccessResult<out T>(val value: T) : BaseResult<T>()

/** An error result of a seat service call; the same shape as [Failure]. */
typealias ErrorResult<E> = Failure<E>

/** What a seat service call reports: a [SuccessResult] with the value or an [ErrorResult]. */
typealias SeatServiceResult<T> = BaseResult<T>

typealias Success<T> = SuccessResult<T>

/** The items of a metadata list call; the same shape as [SuccessResult]. */
typealias MediaListResult<T> = SuccessResult<T>

/** A failed flight API (recommendation) call; the same shape as [Failure]. */
typealias FlightApiErrorResult<E> = Failure<E>
