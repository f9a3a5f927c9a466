/*
 * Packs the inputs for a guest PNR lookup and, in the constructor, derives from them a second
 * parameter set for the RM form of the same lookup. The RM set fixes three constant fields,
 * renames the others, and reduces the airline code to two letters through a small lookup. rmParam
 * is not final, so callers may replace it after construction.
 */
package jp.co.norvolin.dom.apis;

public class ApiPnrGuestParam {

	public final String pnrReference;
	public final String boardDate;
	public final String airlineCode;
	public final String flightNo;
	public final String familyName;
	public final String firstName;
	public ApiPnrGuestRmParam rmParam;

	public ApiPnrGuestParam(String pnrReference, String boardDate, String airlineCode, String flightNo, String familyName, String firstName) {
		this.pnrReference = pnrReference;
		this.boardDate = boardDate;
		this.airlineCode = airlineCode;
		this.flightNo = flightNo;
		this.familyName = familyName;
		this.firstName = firstName;
		// Built once from the constructor arguments; since those six fields are final, rmParam
		// stays consistent with them unless a caller replaces it.
		this.rmParam = new ApiPnrGuestRmParam(boardDate, airlineCode, flightNo, familyName, firstName);
	}


	//ゲストPNRのRM用パラメータ.
	public static class ApiPnrGuestRmParam {
		public final String corporate;
		public final String flow;
		public final String channel;
		public final String boardingDate;
		public final String carrierCode;
		public final String flightNumber;
		public final String lastName;
		public final String firstName;

		public ApiPnrGuestRmParam(String boardingDate, String airlineCode, String flightNo, String familyName, String firstName) {
			this.corporate = "false";
			this.flow = "BOOKINGDETAILS";
			this.channel = "mobile";
			this.boardingDate = boardingDate;
			// airlineCode must be non-null here, because convert3letterTo2letter calls length() on
			// it first.
			this.carrierCode = convert3letterTo2letter(airlineCode);
			this.flightNumber = flightNo;
			this.lastName = familyName;
			this.firstName = firstName;
		}

		/**
		 * Two-letter codes pass through unchanged, three listed three-letter codes map to two
		 * fixed codes (two of them share one), and any other value, such as "XYZ", becomes an
		 * empty string.
		 */
		private String convert3letterTo2letter(String airlineCode) {
			if (airlineCode.length() == 2) {
				return airlineCode;
			} else if (airlineCode.equals("JAL")) {
				return "JL";
			} else if (airlineCode.equals("RAC") || airlineCode.equals("JTA")) {
				return "NU";
			} else {
				return "";
			}
		}
	}

}
