package aero.panasonic.inflight.services.common.v2;

import java.util.Locale;

/**
 * {@link PagingDirection} represents the paging direction to accompany a {@link PagingOption}.
 */
public enum PagingDirection {

    /**
     * Start at the beginning of the sequence.
     */
    START("start"),
    /**
     * Start at the end of the sequence.
     */
    END("end"),
    /**
     * Undefined direction to start at.
     */
    UNDEFINED("undefined");

    private final String name;

    PagingDirection(final String name) {
        this.name = name;
    }

    /**
     * Convert {@link String} to {@link PagingDirection}.
     *
     * @param value string to convert to enum
     * @return PagingDirection value from string
     * @throws IllegalArgumentException when string is invalid
     */
    public static PagingDirection fromString(final String value) throws IllegalArgumentException {
        // Case-insensitive: "start" and "Start" both give START. Null throws NullPointerException,
        // and unknown text throws IllegalArgumentException.
        return PagingDirection.valueOf(value.toUpperCase(Locale.ROOT));
    }

    /**
     * Returns the string value of the PagingDirection
     *
     * @return the string value of the PagingDirection
     */
    @Override
    public final String toString() {
        // Returns the lowercase name, so fromString(d.toString()) gives back d.
        return this.name;
    }
}
