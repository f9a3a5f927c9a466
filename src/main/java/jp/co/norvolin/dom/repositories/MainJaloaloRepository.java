/*
 * Builds the Jaloalo result by pairing outbound and inbound international reservations. The pairs
 * are merged with those saved in JaloaloPersistence, pairs that fail the expiration test are
 * dropped, and pairs whose PNR matches the closed card are marked closed. loadJaloalo,
 * clearJaloalo and closedJaloaloInfoCard all hold LOCK, so the read, compute and save inside a
 * load cannot interleave with a clear or a card close. Saved data belongs to one generated member
 * id and is cleared when a different id arrives.
 */
package jp.co.norvolin.dom.repositories;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import jp.co.norvolin.dom.jaloalo.JaloaloInfoCardVo;
import jp.co.norvolin.dom.jaloalo.JaloaloPersistence;
import jp.co.norvolin.dom.jaloalo.JaloaloPersistentAll;
import jp.co.norvolin.dom.jaloalo.JaloaloUtil;
import jp.co.norvolin.dom.persistences.PersistentMember;
import jp.co.norvolin.dom.sources.Jaloalo;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.JaloaloInfoListVo;
import jp.co.norvolin.dom.vos.JaloaloInfoVo;

/**
 * {@link Jaloalo}を作成するレポジトリクラス
 */
class MainJaloaloRepository {

    /** インスタンス. */
    private static final MainJaloaloRepository INSTANCE = new MainJaloaloRepository();
    /** synchronizedロック用 */
    private static final Object LOCK = new Object();

    /**
     * インスタンスを取得
     *
     * @return インスタンス
     */
    static MainJaloaloRepository getInstance() {

        return INSTANCE;
    }

    /**
     * JALOALO情報を読み込みます（同期）.
     *
     * @param member {@link PersistentMember}インスタンス
     * @param flightInfoListVo {@link FlightInfoListVo}インスタンス
     * @param nowMillis        システムUNIX時間
     * @return JALOALO情報
     */
    Jaloalo loadJaloalo(PersistentMember member, FlightInfoListVo flightInfoListVo, long nowMillis) {

        // 同期
        synchronized (LOCK) {
            // The lock covers reading, computing and saving, so a clear or card close from another
            // thread runs wholly before or after this load.
            return loadJaloaloInternal(member, flightInfoListVo, nowMillis);
        }
    }

    /**
     * Jaloaloをクリア（同期）
     */
    void clearJaloalo() {

        // 同期
        synchronized (LOCK) {
            // クリア
            JaloaloPersistence.getInstance().clear();
        }
    }

    /**
     * JALOALO情報カードを閉じる（同期）
     *
     * @param pnrRecordLocator 閉じるPNR識別子
     */
    void closedJaloaloInfoCard(String pnrRecordLocator) {
        // 同期
        synchronized (LOCK) {
            // カードクローズの情報を保存しておく
            JaloaloPersistence.getInstance().closedJaloaloInfoCard(pnrRecordLocator);
        }
    }

    /**
     * JALOALO情報を読み込みます.<br/>
     * 会員が変わった場合は保存情報をクリアする
     *
     * @param _member {@link PersistentMember}インスタンス
     * @param flightInfoListVo {@link FlightInfoListVo}インスタンス
     * @param nowMillis        システムUNIX時間
     * @return JALOALO情報{@link Jaloalo}インスタンス
     */
    private Jaloalo loadJaloaloInternal(PersistentMember _member, FlightInfoListVo flightInfoListVo, long nowMillis) {

        Logger.d();

        JaloaloPersistence jaloaloPersistence = JaloaloPersistence.getInstance();

        // A null member gives a null id; Objects.equals treats two nulls as equal, so a null id
        // matches a stored null id, while any change of id, including to or from null, clears the
        // saved pairs first.
        String memberId = _member == null ? null : _member.generatedMemberId;
        if(!Objects.equals(memberId, jaloaloPersistence.getGeneratedMemberId())) {
            jaloaloPersistence.clear();
        }
        // Read after the possible clear, so pairs of the previous member are never merged.
        JaloaloPersistentAll jaloaloPersistentAll = jaloaloPersistence.getPersistentAll();

        // 保存情報と最新フライト情報から更新
        JaloaloInfoVo[] jaloaloInfoVos = jaloaloUpdateProcess(
            jaloaloPersistentAll.saveInfoVo,
            jaloaloPersistentAll.jaloaloInfoCardVo,
            flightInfoListVo,
            nowMillis);

        // Saves the pairs together with the current id, even when they are null, so the next load
        // compares against this member.
        jaloaloPersistence.applyInput(memberId, jaloaloInfoVos);

        return Jaloalo.create(JaloaloInfoListVo.create(jaloaloInfoVos));
    }

    /**
     * JALOALO更新処理（保存情報マージ、有効期限オーバー、TOP閉じ情報反映）
     *
     * @param saveInfoVos {@link JaloaloPersistentAll#saveInfoVo saveInfoVo}
     * @param jaloaloInfoCardVo {@link JaloaloPersistentAll#jaloaloInfoCardVo jaloaloInfoCardVo}
     * @param flightInfoListVo 前処理必要のFlightInfoListVo
     * @param nowMillis 現在時間
     * @return {@link JaloaloInfoVo}リスト
     */
    private JaloaloInfoVo[] jaloaloUpdateProcess(
        JaloaloInfoVo[] saveInfoVos,
        JaloaloInfoCardVo jaloaloInfoCardVo,
        FlightInfoListVo flightInfoListVo,
        long nowMillis) {

        Logger.d();
        // A null holder gives a null locator, which makes applyCloseFlg return its input
        // unchanged; jaloaloInfoCardVo itself must not be null.
        String pnrRecordLocator = jaloaloInfoCardVo.closedPnrRecordLocator == null ? null : jaloaloInfoCardVo.closedPnrRecordLocator.get();

        // The order matters: merging before the expiration check lets expired saved pairs be
        // dropped too, and closing last marks freshly found pairs as well as merged ones.
        return applyCloseFlg(
            checkExpirationDate(
                mergeJaloaloInfo(
                    saveInfoVos,
                    findJaloaloInfo(flightInfoListVo, nowMillis)
                ),
                nowMillis
            ),
            pnrRecordLocator
        );
    }

    /**
     * JALOALO作成/更新条件を満足する
     *
     * @param flightInfoListVo FlightInfoListVo
     * @param nowMillis システム時間
     * @return null or {@link JaloaloInfoVo}リスト
     */
    private JaloaloInfoVo[] findJaloaloInfo(FlightInfoListVo flightInfoListVo, long nowMillis) {

        Logger.d();

        JaloaloInfoVo[] ret = null;

        if(flightInfoListVo == null) {
            // No flight list means no fresh pairs; mergeJaloaloInfo then falls back to the saved
            // pairs alone.
            return ret;
        }

        // Each outbound accepted by JaloaloUtil.isOutbound is paired only with the first flight in
        // this array that isInbound accepts, because the inner loop breaks on that match whether
        // or not the pair is added. The pair is added only when the outbound's arrival time passes
        // isExpirationDate and createOrNull builds a value. Nothing marks an inbound as used, so
        // one inbound can pair with several outbounds.
        FlightInfoVo[] intFlightInfos = flightInfoListVo.findAvailableIntFlightInfos(nowMillis);
        // 有効な国際線予約便が一つもない
        if(intFlightInfos == null || intFlightInfos.length == 0) {
            return ret;
        }

        // メイン返事リスト
        ArrayList<JaloaloInfoVo> jaloaloInfos = new ArrayList<>();
        // 最新JALOALOリスト作成開始
        Logger.d("最新JALOALOリスト作成開始予約便 ");
        // ループ
        for(FlightInfoVo outbound : intFlightInfos) {

            // ログ
            Logger.d("現行予約便 : " + outbound.identifier + " 出発 : " + outbound.depAirportCode + " 到着 : " + outbound.arrAirportCode);

            // 判断
            if(JaloaloUtil.isOutbound(outbound)) {

                // ログ
                Logger.d("fix outbound : " + outbound.identifier);

                // 復路を見つける
                for(FlightInfoVo inbound : intFlightInfos) {

                    // 判断
                    if(JaloaloUtil.isInbound(outbound, inbound)) {

                        // ログ
                        Logger.d("fix inbound : " + inbound.identifier);

                        // 有効期限チェック
                        if(JaloaloUtil.isExpirationDate(outbound.arrivalTime, nowMillis)) {

                            // ログ
                            Logger.d("最新JALOALOリスト　追加　＝ 往路: " + outbound.identifier + " 復路: " + inbound.identifier);

                            // 追加
                            JaloaloInfoVo jaloaloInfoVo = JaloaloInfoVo.createOrNull(outbound, inbound, false);
                            // A pair that createOrNull declines is skipped, and each new pair
                            // starts with the close flag false.
                            if(jaloaloInfoVo != null) {
                                Logger.d("add");
                                jaloaloInfos.add(jaloaloInfoVo);
                            }

                        } else {

                            // ログ
                            Logger.d("有効期限切れ" + outbound.identifier);
                        }

                        // 次のoutboundへ
                        break;
                    }
                }
            }
        }

        if(!jaloaloInfos.isEmpty()) {
            // An empty list becomes null so that mergeJaloaloInfo takes its saved-only branch.
            ret = jaloaloInfos.toArray(new JaloaloInfoVo[0]);
        }

        return ret;
    }

    /**
     * {@link JaloaloPersistence}内のデータとフライト情報からの新たなデータをマージする
     *
     * @param saveInfoVos {@link JaloaloPersistence}内のデータ
     * @param flightListVos 最新JALOALOリスト
     * @return {@code null}の場合もあり
     */
    private JaloaloInfoVo[] mergeJaloaloInfo(JaloaloInfoVo[] saveInfoVos, JaloaloInfoVo[] flightListVos) {

        Logger.d();

        ArrayList<JaloaloInfoVo> ret = new ArrayList<>();
        // Example of the branches: saved null and fresh [(A,C)] gives [(A,C)]; saved [(A,B)] and
        // fresh null gives [(A,B)]; both null or empty gives null.
        if(saveInfoVos == null || saveInfoVos.length == 0) {
            if(flightListVos == null || flightListVos.length == 0) {
                return null;
            } else {
                Logger.d("addAll : flightListVos");
                ret.addAll(Arrays.asList(flightListVos));
            }

        } else if(flightListVos == null || flightListVos.length == 0) {
            Logger.d("addAll : saveInfoVos");
            ret.addAll(Arrays.asList(saveInfoVos));
        } else {
            // 保存データ側
            for(JaloaloInfoVo saveInfoVo : saveInfoVos) {
                // Set when a fresh pair with the same outbound reference replaces this saved pair;
                // only the first such fresh pair is used.
                boolean isDateUpdate = false;

                // 新しい更新
                for(JaloaloInfoVo flightListVo : flightListVos) {

                    // A saved entry matches when the outbound references are equal, so a changed
                    // inbound replaces the saved one. The match takes the fresh flight data but keeps the saved
                    // homeCloseFlg, so a closed card stays closed.
                    if(Objects.equals(saveInfoVo.getOutboundPnrReference(), flightListVo.getOutboundPnrReference())) {

                        // ログ
                        Logger.d("merge : Outbound = " + flightListVo.getOutboundPnrReference() + " Inbound = " + flightListVo.getInboundPnrReference());

                        isDateUpdate = true;
                        ret.add(JaloaloInfoVo.createOrNull(flightListVo.jaloaloOutboundInfoVo, flightListVo.jaloaloInboundInfoVo, saveInfoVo.homeCloseFlg));
                        break;
                    }
                }

                // データ更新なし
                if(!isDateUpdate) {
                    // ログ
                    Logger.d("add : Outbound =  " + saveInfoVo.getOutboundPnrReference() + " Inbound = " + saveInfoVo.getInboundPnrReference());

                    // Saved pairs without a fresh match are kept as they are, so a reservation
                    // missing from the latest flights stays until the expiration check removes it.
                    ret.add(saveInfoVo);
                }
            }

            // 追加データ
            for(JaloaloInfoVo flightListVo : flightListVos) {
                boolean isAddNew = true;

                for(JaloaloInfoVo saveInfoVo : saveInfoVos) {
                    // Only the outbound reference is compared here. With saved (A,B) and fresh
                    // (A,C), the result holds just (A,C).
                    if(Objects.equals(flightListVo.getOutboundPnrReference(), saveInfoVo.getOutboundPnrReference())) {
                        // データ済み
                        isAddNew = false;
                        break;
                    }
                }

                if(isAddNew) {
                    // ログ
                    Logger.d("add : Outbound =  " + flightListVo.getOutboundPnrReference() + " Inbound = " + flightListVo.getInboundPnrReference());
                    // Fresh pairs with a new outbound reference go after all saved ones, so the
                    // saved order is kept at the front.
                    ret.add(flightListVo);
                }
            }
        }

        // Null rather than an empty array when nothing is left, matching the null checks in the
        // next steps.
        return ret.isEmpty() ? null : ret.toArray(new JaloaloInfoVo[0]);
    }

    /**
     * 有効期限チェック
     *
     * @param jaloaloInfoVos {@link JaloaloInfoVo}配列
     * @param nowMillis システム時間
     * @return JALOALO情報配列 or null
     */
    private JaloaloInfoVo[] checkExpirationDate(JaloaloInfoVo[] jaloaloInfoVos, long nowMillis) {

        Logger.d();

        if(jaloaloInfoVos == null || jaloaloInfoVos.length == 0) {
            // Null or empty input is returned as it came in.
            return jaloaloInfoVos;
        }

        // Keeps only pairs whose isExpirationDate(nowMillis) returns true, the same test direction
        // findJaloaloInfo applies to the outbound arrival time; if none pass, the result is null.
        ArrayList<JaloaloInfoVo> jaloaloInfos = new ArrayList<>();

        // ループ
        for(JaloaloInfoVo info : jaloaloInfoVos) {

            // 有効期限チェック
            if(info.isExpirationDate(nowMillis)) {

                // 追加
                jaloaloInfos.add(info);
            }
        }

        return jaloaloInfos.isEmpty() ? null : jaloaloInfos.toArray(new JaloaloInfoVo[0]);
    }

    /**
     * 閉じられたJALOALOグループを処理
     *
     * @param jaloaloInfoVos JALOALO情報リスト未処理
     * @param pnrRecordLocator 閉じたJALOALOグループ
     * @return JALOALO情報リスト処理済み
     */
    private JaloaloInfoVo[] applyCloseFlg(JaloaloInfoVo[] jaloaloInfoVos, String pnrRecordLocator) {

        Logger.d();

        // With no closed locator or no pairs there is nothing to mark, so the input comes back
        // unchanged.
        if(jaloaloInfoVos == null || jaloaloInfoVos.length == 0 || pnrRecordLocator == null) {
            // 不要
            return jaloaloInfoVos;
        }

        ArrayList<JaloaloInfoVo> jaloaloInfos = new ArrayList<>(jaloaloInfoVos.length);

        // ループ
        for(JaloaloInfoVo info : jaloaloInfoVos) {

            // A pair is closed when either leg's record locator equals the closed one; for
            // example, closed "X" with outbound "X" and inbound "Y" rebuilds the pair with the
            // flag true, while a non-matching pair is copied as is and keeps whatever flag it had.
            if(Objects.equals(info.jaloaloOutboundInfoVo.pnrRecordLocator, pnrRecordLocator)
                || Objects.equals(info.jaloaloInboundInfoVo.pnrRecordLocator, pnrRecordLocator)) {
                // 閉じる
                jaloaloInfos.add(JaloaloInfoVo.createOrNull(info.jaloaloOutboundInfoVo, info.jaloaloInboundInfoVo, true));
            } else {
                // 閉じない
                jaloaloInfos.add(info);
            }
        }

        // Every input pair is added back, so the output has the same length as the input and is
        // never null here.
        return jaloaloInfos.isEmpty() ? null : jaloaloInfos.toArray(new JaloaloInfoVo[0]);
    }
}
