/*
 * Immutable aggregate of the saved in-flight state: two metadata snapshots of the same type (main
 * and ground), the recommendation lists and the user input. create forwards to the private
 * constructor without null checks, so any part may be null.
 * PersistentInFlightMetadata.createOrNull is one source of such a null.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentInFlight {

	public final PersistentInFlightMetadata metadata;
	public final PersistentInFlightMetadata groundMetadata;
	public final PersistentInFlightRecommendation recommendation;
	public final PersistentInFlightInput input;

	private PersistentInFlight(
			PersistentInFlightMetadata metadata,
			PersistentInFlightMetadata groundMetadata,
			PersistentInFlightRecommendation recommendation,
			PersistentInFlightInput input) {
		this.metadata = metadata;
		this.groundMetadata = groundMetadata;
		this.recommendation = recommendation;
		this.input = input;
	}

	public static PersistentInFlight create(
			PersistentInFlightMetadata metadata,
			PersistentInFlightMetadata groundMetadata,
			PersistentInFlightRecommendation recommendation,
			PersistentInFlightInput input) {
		return new PersistentInFlight(
				metadata,
				groundMetadata,
				recommendation,
				input);
	}
}
