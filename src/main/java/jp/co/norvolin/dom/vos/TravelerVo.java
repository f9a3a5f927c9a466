/*
 * Holds one traveler's data as a value object with two groups of state. The identity part
 * (passenger type code, id, accompanying traveler id and the Name) is fixed at creation through
 * create. Ticket number, PNR reference, the flattened name strings, the infant and member flags,
 * the display flag and an optional AssociatedTraveler are mutable and filled in afterwards by
 * setters. Name and AssociatedTraveler are immutable nested snapshots built only through their own
 * create factories. Nothing in the class copies values between the Name and the flattened name
 * fields, so callers must keep them consistent.
 */
package jp.co.norvolin.dom.vos;

public class TravelerVo {
    /**
     * Null until setAssociatedTraveler is called; the constructor never sets it.
     */
    private AssociatedTraveler associatedTraveler;

    /**
     * Defaults to false and changes only through setInfantTravelerFlg.
     */
    private boolean infantTravelerFlg;

    /**
     * Defaults to false and is independent of AssociatedTraveler's own member flag, which is fixed
     * when that object is created.
     */
    private boolean memberTravelerFlg;

    /**
     * The flattened name fields start null and are set one by one by setters; they are not derived
     * from name, so they can differ from it.
     */
    private String travelerTitle;

    private String travelerFirstName;

    private String travelerLastName;

    /**
     * Set by create but may be replaced later via setOriginalTicketNumber, unlike the final
     * identity fields below.
     */
    private String originalTicketNumber;

    private String pnrReference;

    /**
     * Final and set only through create, so a traveler's type code cannot change after
     * construction.
     */
    private final String passengerTypeCode;

    private final String id;

    private final String accompanyingTravelerId;

    /**
     * Immutable Name snapshot given at creation; it is null if create receives null, since no
     * check is made.
     */
    private final Name name;

    /**
     * Starts true in the constructor, so a traveler is shown unless setDisplay(false) is called
     * later.
     */
    private boolean isDisplay;

    /**
     * Katakana and list-name variants are separate mutable strings, initially null, with no link
     * to the matching values in name.
     */
    private String travelerKatakanaFirstName;

    private String travelerKatakanaLastName;

    private String travelerListFirstName;

    private String travelerListLastName;

    /**
     * Private so every instance goes through create; arguments are stored as given, with no
     * trimming or null checks.
     */
    private TravelerVo(String originalTicketNumber, String pnrReference, String passengerTypeCode, String id, String accompanyingTravelerId, Name name) {
        this.originalTicketNumber = originalTicketNumber;
        this.pnrReference = pnrReference;
        this.passengerTypeCode = passengerTypeCode;
        this.id = id;
        this.accompanyingTravelerId = accompanyingTravelerId;
        this.name = name;
        // The only field given a non-default initial value beyond the arguments; without this line
        // a fresh traveler would be hidden, because boolean fields default to false.
        isDisplay = true;
    }

    /**
     * Forwards its arguments unchanged to the private constructor; the returned traveler has
     * display on, both flags off, and all flattened name fields and associatedTraveler null.
     */
    public static TravelerVo create(String originalTicketNumber, String pnrReference, String passengerTypeCode, String id, String accompanyingTravelerId, Name name) {
        return new TravelerVo(originalTicketNumber, pnrReference, passengerTypeCode, id, accompanyingTravelerId, name);
    }

    public void setOriginalTicketNumber(String originalTicketNumber) {
        this.originalTicketNumber = originalTicketNumber;
    }

    public String getOriginalTicketNumber() {
        return originalTicketNumber;
    }

    public String getPnrReference() {
        return pnrReference;
    }

    public void setPnrReference(String pnrReference) {
        this.pnrReference = pnrReference;
    }

    public String getPassengerTypeCode() {
        return passengerTypeCode;
    }

    public String getId() {
        return id;
    }

    public String getAccompanyingTravelerId() {
        return accompanyingTravelerId;
    }

    public String getTravelerLastName() {
        return travelerLastName;
    }

    /**
     * Overwrites only the flattened last name; getName().getLastName() keeps the value given at
     * creation.
     */
    public void setTravelerLastName(String travelerLastName) {
        this.travelerLastName = travelerLastName;
    }

    public String getTravelerFirstName() {
        return travelerFirstName;
    }

    public void setTravelerFirstName(String travelerFirstName) {
        this.travelerFirstName = travelerFirstName;
    }

    public String getTravelerTitle() {
        return travelerTitle;
    }

    public void setTravelerTitle(String travelerTitle) {
        this.travelerTitle = travelerTitle;
    }

    public String getTravelerKatakanaFirstName() {
        return travelerKatakanaFirstName;
    }

    public void setTravelerKatakanaFirstName(String travelerKatakanaFirstName) {
        this.travelerKatakanaFirstName = travelerKatakanaFirstName;
    }

    public String getTravelerKatakanaLastName() {
        return travelerKatakanaLastName;
    }

    public void setTravelerKatakanaLastName(String travelerKatakanaLastName) {
        this.travelerKatakanaLastName = travelerKatakanaLastName;
    }

    public String getTravelerListFirstName() {
        return travelerListFirstName;
    }

    public void setTravelerListFirstName(String travelerListFirstName) {
        this.travelerListFirstName = travelerListFirstName;
    }

    public String getTravelerListLastName() {
        return travelerListLastName;
    }

    public void setTravelerListLastName(String travelerListLastName) {
        this.travelerListLastName = travelerListLastName;
    }

    public boolean isMemberTravelerFlg() {
        return memberTravelerFlg;
    }

    public void setMemberTravelerFlg(boolean memberTravelerFlg) {
        this.memberTravelerFlg = memberTravelerFlg;
    }

    public boolean isInfantTravelerFlg() {
        return infantTravelerFlg;
    }

    public void setInfantTravelerFlg(boolean infantTravelerFlg) {
        this.infantTravelerFlg = infantTravelerFlg;
    }

    public AssociatedTraveler getAssociatedTraveler() {
        return associatedTraveler;
    }

    /**
     * Replaces the whole association, and passing null clears it; the object is stored by
     * reference, which needs no copy because AssociatedTraveler is immutable.
     */
    public void setAssociatedTraveler(AssociatedTraveler associatedTraveler) {
        this.associatedTraveler = associatedTraveler;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    /**
     * Returns the Name fixed at creation; there is no setter, so changing a name means editing the
     * flattened fields or creating a new traveler.
     */
    public Name getName() {
        return name;
    }

    /**
     * Immutable set of name parts for a traveler: plain first and last name, title, katakana forms
     * and list forms, all set once by create and exposed only through getters.
     */
    public static class Name {

        private final String firstName;

        private final String lastName;

        private final String title;

        private final String katakanaFirstName;

        private final String katakanaLastName;

        private final String listFirstName;

        private final String listLastName;

        /**
         * Stores each part as given; any of them may be null.
         */
        private Name(String firstName, String lastName, String title, String katakanaFirstName,
                     String katakanaLastName, String listFirstName, String listLastName) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.title = title;
            this.katakanaFirstName = katakanaFirstName;
            this.katakanaLastName = katakanaLastName;
            this.listFirstName = listFirstName;
            this.listLastName = listLastName;
        }

        /**
         * Only public way to build a Name. The argument order is first, last, title, then katakana
         * first and last, then list first and last, so swapping adjacent strings still compiles
         * and silently mislabels parts.
         */
        public static Name create(String firstName, String lastName, String title, String katakanaFirstName,
                                  String katakanaLastName, String listFirstName, String listLastName) {
            return new Name(firstName, lastName, title, katakanaFirstName, katakanaLastName, listFirstName, listLastName);
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getTitle() {
            return title;
        }

        public String getKatakanaFirstName() {
            return katakanaFirstName;
        }

        public String getKatakanaLastName() {
            return katakanaLastName;
        }

        public String getListFirstName() {
            return listFirstName;
        }

        public String getListLastName() {
            return listLastName;
        }
    }

    /**
     * Immutable snapshot of a second traveler linked to this one, carrying its id, the same seven
     * name parts as Name under associated-prefixed names, and its own member flag.
     */
    public static class AssociatedTraveler {
        private final String associatedId;
        private final String associatedFirstName;
        private final String associatedLastName;
        private final String associatedTitle;
        private final String associatedKatakanaFirstName;
        private final String associatedKatakanaLastName;
        private final String associatedListFirstName;
        private final String associatedListLastName;
        /**
         * Fixed at creation; changing the outer traveler's memberTravelerFlg does not update this
         * value.
         */
        private final boolean memberTravelerFlg;

        private AssociatedTraveler(String associatedId, String associatedFirstName, String associatedLastName, String associatedTitle, String associatedKatakanaFirstName, String associatedKatakanaLastName, String associatedListFirstName, String associatedListLastName, boolean memberTravelerFlg) {
            this.associatedId = associatedId;
            this.associatedFirstName = associatedFirstName;
            this.associatedLastName = associatedLastName;
            this.associatedTitle = associatedTitle;
            this.associatedKatakanaFirstName = associatedKatakanaFirstName;
            this.associatedKatakanaLastName = associatedKatakanaLastName;
            this.associatedListFirstName = associatedListFirstName;
            this.associatedListLastName = associatedListLastName;
            this.memberTravelerFlg = memberTravelerFlg;
        }

        /**
         * Takes nine positional arguments in the order id, first, last, title, katakana first,
         * katakana last, list first, list last, member flag, so callers must keep that order;
         * nothing is validated.
         */
        public static AssociatedTraveler create(String associatedId, String associatedFirstName, String associatedLastName, String associatedTitle, String associatedKatakanaFirstName,
                                                String associatedKatakanaLastName, String associatedListFirstName, String associatedListLastName, boolean memberTravelerFlg) {
            return new AssociatedTraveler(associatedId, associatedFirstName, associatedLastName, associatedTitle, associatedKatakanaFirstName,
                    associatedKatakanaLastName, associatedListFirstName, associatedListLastName, memberTravelerFlg);
        }

        public String getAssociatedId() {
            return associatedId;
        }

        public String getAssociatedFirstName() {
            return associatedFirstName;
        }

        public String getAssociatedLastName() {
            return associatedLastName;
        }

        public String getAssociatedTitle() {
            return associatedTitle;
        }

        public String getAssociatedKatakanaFirstName() {
            return associatedKatakanaFirstName;
        }

        public String getAssociatedKatakanaLastName() {
            return associatedKatakanaLastName;
        }

        public String getAssociatedListFirstName() {
            return associatedListFirstName;
        }

        public String getAssociatedListLastName() {
            return associatedListLastName;
        }

        public boolean isMemberTravelerFlg() {
            return memberTravelerFlg;
        }
    }
}
