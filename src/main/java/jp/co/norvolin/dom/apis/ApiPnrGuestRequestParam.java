/*
 * Holds the five values of a guest PNR request exactly as given; the constructor stores them
 * without checking or converting them, so carrierCode is used in whatever form the caller passes.
 */
package jp.co.norvolin.dom.apis;

public class ApiPnrGuestRequestParam {

	public final String boardingDate;
	public final String carrierCode;
	public final String flightNumber;
	public final String lastName;
	public final String firstName;

	public ApiPnrGuestRequestParam(
			String boardingDate,
			String carrierCode,
			String flightNumber,
			String lastName,
			String firstName) {
		this.boardingDate = boardingDate;
		this.carrierCode = carrierCode;
		this.flightNumber = flightNumber;
		this.lastName = lastName;
		this.firstName = firstName;
	}
}
