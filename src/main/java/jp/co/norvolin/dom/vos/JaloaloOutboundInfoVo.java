/*
 * Holds the flight details needed to transfer one booked outbound segment, built either from nine
 * separate values or from a FlightInfoVo. Both factories end in the same null check, so an
 * instance exists only when every field is present. The instance is immutable once built. Expiry
 * checks and the expiry date are handed to JaloaloUtil using the segment arrival time, and getLog
 * renders every field for logging.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.jaloalo.JaloaloUtil;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Util;

/**
 * JALtoALOAを行うinfoのValue Object。
 * {@link jp.co.norvolin.dom.vos.FlightInfoVo} より作成される。
 */
public class JaloaloOutboundInfoVo {

	/**
	 * 譲渡対象のPNR番号。
	 */
	@NonNull
	public final String pnrRecordLocator;

	/**
	 * 対象FlightのSegment Departure Date。
	 */
	@NonNull
	public final LocalTime segmentDepartureDate;

	/**
	 * Originの空港コード。
	 */
	@NonNull
	public final String originAirportCode;

	/**
	 * Destinationの空港コード。
	 */
	@NonNull
	public final String destinationAirportCode;

	/**
	 * 運航会社コード。
	 */
	@NonNull
	public final String partnerCarrierCode;

	/**
	 * 便名。
	 */
	@NonNull
	public final String flightNumber;

	/**
	 * 出発地現地時刻。
	 */
	@NonNull
	public final LocalTime segmentDepartureTime;

	/**
	 * 到着地現地時刻。
	 */
	@NonNull
	public final LocalTime segmentArrivalTime;

	/**
	 * Booking Class (fare class)。
	 */
	@NonNull
	public final String compartmentCode;

	private JaloaloOutboundInfoVo(@NonNull String pnrRecordLocator, @NonNull LocalTime segmentDepartureDate
			, @NonNull String originAirportCode, @NonNull String destinationAirportCode, @NonNull String partnerCarrierCode, @NonNull String flightNumber
			, @NonNull LocalTime segmentDepartureTime, @NonNull LocalTime segmentArrivalTime, @NonNull String compartmentCode) {
		this.pnrRecordLocator = pnrRecordLocator;
		this.segmentDepartureDate = segmentDepartureDate;
		this.originAirportCode = originAirportCode;
		this.destinationAirportCode = destinationAirportCode;
		this.partnerCarrierCode = partnerCarrierCode;
		this.flightNumber = flightNumber;
		this.segmentDepartureTime = segmentDepartureTime;
		this.segmentArrivalTime = segmentArrivalTime;
		this.compartmentCode = compartmentCode;
	}

	/**
	 * Returns null rather than throwing when any of the nine arguments is null. For example, a
	 * flight with no booking class yields no object at all instead of a partial one.
	 */
	@Nullable
	public static JaloaloOutboundInfoVo createOrNull(@Nullable String pnrRecordLocator, @Nullable LocalTime segmentDepartureDate
			, @Nullable String originAirportCode, @Nullable String destinationAirportCode, @Nullable String partnerCarrierCode, @Nullable String flightNumber
			, @Nullable LocalTime segmentDepartureTime, @Nullable LocalTime segmentArrivalTime, @Nullable String compartmentCode) {
		if (Util.isAnyNull(pnrRecordLocator, segmentDepartureDate
				, originAirportCode, destinationAirportCode, partnerCarrierCode, flightNumber
				, segmentDepartureTime, segmentArrivalTime, compartmentCode
		)) {
			return null;
		}

		return new JaloaloOutboundInfoVo(pnrRecordLocator, segmentDepartureDate
				, originAirportCode, destinationAirportCode, partnerCarrierCode, flightNumber
				, segmentDepartureTime, segmentArrivalTime, compartmentCode);
	}

	/**
	 * Maps FlightInfoVo fields onto this object: pnrReference becomes the record locator,
	 * appBoardTime becomes the departure date, and airlineCode becomes the partner carrier. The
	 * departure and arrival times come from the flight's local-time getters, and the null check is
	 * left to the main factory.
	 */
	@Nullable
	public static JaloaloOutboundInfoVo createOrNull(@Nullable FlightInfoVo voOutbound) {
		return createOrNull(voOutbound.pnrReference, voOutbound.appBoardTime
				, voOutbound.depAirportCode, voOutbound.arrAirportCode
				, voOutbound.airlineCode, voOutbound.flightNumber
				, voOutbound.getBoardLocalTime(), voOutbound.getArrivalLocalTime(), voOutbound.bookingClass);
	}

	/**
	 * 期限切れをチェック。
	 * @param targetTime チェック対象
	 * @return 期限切れフラグ
	 */
	public boolean isExpirationDate(long targetTime) {
		// Expiry is judged from the arrival time, not the departure, so a flight counts from when
		// it lands.
		return JaloaloUtil.isExpirationDate(this.segmentArrivalTime, targetTime);
	}

	public LocalTime getExpirationDate() {
		// Uses the same arrival time as isExpirationDate, so both methods start from one reference
		// point.
		return JaloaloUtil.getExpirationDate(this.segmentArrivalTime);
	}

	@NonNull
	public String getLog() {
		// The three LocalTime fields are formatted without null checks, relying on the factory
		// guarantee that none is null.
		return "pnrRecordLocator = " + pnrRecordLocator
				+ " / segmentDepartureDate = " + segmentDepartureDate.toString_YYYYMMDDHHMM()
				+ " / originAirportCode = " + originAirportCode
				+ " / destinationAirportCode = " + destinationAirportCode
				+ " / partnerCarrierCode = " + partnerCarrierCode
				+ " / flightNumber = " + flightNumber
				+ " / segmentDepartureTime = " + segmentDepartureTime.toString_YYYYMMDDHHMM()
				+ " / segmentArrivalTime = " + segmentArrivalTime.toString_YYYYMMDDHHMM()
				+ " / compartmentCode = " + compartmentCode
				;
	}
}
