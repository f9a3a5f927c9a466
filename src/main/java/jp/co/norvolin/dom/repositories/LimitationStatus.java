/*
 * Wraps one LimitationTypeEnum in an immutable object created only through create; the final field
 * is package-private, so code in this package reads it directly, and a null enum is stored as
 * given.
 */
package jp.co.norvolin.dom.repositories;

import jp.co.norvolin.dom.enums.LimitationTypeEnum;

/**
 * LimitationStatusクラス
 *
 * LimitationStatusを保持する。
 */
class LimitationStatus {

    /**
     * {@link LimitationTypeEnum}
     */
    final LimitationTypeEnum limitationTypeEnum;

    /**
     * コンストラクタ
     *
     * @param limitationTypeEnum
     */
    private LimitationStatus(LimitationTypeEnum limitationTypeEnum) {

        this.limitationTypeEnum = limitationTypeEnum;
    }

    /**
     * インスタンス作成
     *
     * @param limitationTypeEnum
     * @return インスタンス
     */
    static LimitationStatus create(LimitationTypeEnum limitationTypeEnum) {

        return new LimitationStatus(limitationTypeEnum);
    }

}
