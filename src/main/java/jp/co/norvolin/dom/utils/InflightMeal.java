/*
 * Carries one flight's meal details, keyed by carrier code, flight number, departure and arrival
 * airport codes and compartment code, in final fields set once by the constructor. createOrNull
 * gives null instead of an object when Util.isAllNull holds for all values, so an empty record
 * reads as absent.
 */
package jp.co.norvolin.dom.utils;

public class InflightMeal {
	public final String carrierCode;
	public final String flightNo;
	public final String depApoCode;
	public final String arrApoCode;
	public final String compartmentCode;
	/**
	 * Boolean fields are boxed, so null stays distinct from false.
	 */
	public final Boolean anytime;
	public final String mealInfo1;
	public final String mealInfo2;
	public final String mealInfo3;
	public final String arrival1halfHours;
	public final Boolean optSelfServiceCorner;
	public final Boolean optJalOriginalNoodle;

	public InflightMeal(
			String carrierCode, String flightNo,
			String depApoCode, String arrApoCode, String compartmentCode,
			Boolean anytime, String mealInfo1, String mealInfo2, String mealInfo3, String arrival1halfHours,
			Boolean optSelfServiceCorner, Boolean optJalOriginalNoodle) {
		this.carrierCode = carrierCode;
		this.flightNo = flightNo;
		this.depApoCode = depApoCode;
		this.arrApoCode = arrApoCode;
		this.compartmentCode = compartmentCode;
		this.anytime = anytime;
		this.mealInfo1 = mealInfo1;
		this.mealInfo2 = mealInfo2;
		this.mealInfo3 = mealInfo3;
		this.arrival1halfHours = arrival1halfHours;
		this.optSelfServiceCorner = optSelfServiceCorner;
		this.optJalOriginalNoodle = optJalOriginalNoodle;
	}

	/**
	 * Passes all twelve values through unchanged; a partly filled record still yields an instance.
	 */
	public static InflightMeal createOrNull(
			String carrierCode, String flightNo,
			String depApoCode, String arrApoCode, String compartmentCode,
			Boolean anytime, String mealInfo1, String mealInfo2, String mealInfo3, String arrival1halfHours,
			Boolean optSelfServiceCorner, Boolean optJalOriginalNoodle) {
		return	Util.isAllNull(carrierCode, flightNo, depApoCode, arrApoCode, compartmentCode, anytime, mealInfo1, mealInfo2, mealInfo3, arrival1halfHours, optSelfServiceCorner, optJalOriginalNoodle) ?
				null :
				new InflightMeal(
						carrierCode, flightNo,
				        depApoCode, arrApoCode, compartmentCode,
				        anytime, mealInfo1, mealInfo2, mealInfo3, arrival1halfHours,
				        optSelfServiceCorner, optJalOriginalNoodle);
	}
}
