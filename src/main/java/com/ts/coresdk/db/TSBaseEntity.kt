package com.ts.coresdk.db

import androidx.annotation.Keep

/**
 * Common base of the SDK's stored records (e.g. log entries), so one DAO can take any of them.
 */
@Keep
open class TSBaseEntity
